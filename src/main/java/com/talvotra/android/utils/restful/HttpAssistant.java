/*
 * Gives request code a connectivity check, a base URL joined from ServerConfig fields, and a
 * fluent builder that collects ParamPair objects in order and hands out a copy of them.
 */
package com.talvotra.android.utils.restful;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belrolin.carcorelite.app.ServerConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络辅助: 网络是否可用、默认站点URL、请求参数的组装
 */
public class HttpAssistant {
	public static boolean DEBUG_ENABLED = false;

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that is active but still connecting counts as unavailable.
		return info != null && info.isConnected();
	}

	/** 默认站点: config.properties 的 SERVER_IP + HTTP_URL */
	public static String getServerURL() {
		return ServerConfig.SERVER_IP + ServerConfig.HTTP_URL;
	}

	public static HashElement buildParams() {
		return new HashElement();
	}

	/** 按加入顺序保存的请求参数; 值为null的参数不发送 */
	public static class HashElement {
		private final List<ParamPair> pairs = new ArrayList<ParamPair>();

		public HashElement add(String name, Object value) {
			if (value != null) {
				// Values become text through String.valueOf, so 3 becomes "3"; the name is stored
				// as given, even if null.
				pairs.add(new ParamPair(name, String.valueOf(value)));
			}
			return this;
		}

		public HashElement addAll(List<ParamPair> list) {
			// Unlike add, this keeps the pairs as given, including any whose value is null.
			pairs.addAll(list);
			return this;
		}

		public List<ParamPair> build() {
			return new ArrayList<ParamPair>(pairs);
		}
	}
}
