/*
 * Holds server and app settings in static fields that the rest of the app reads after init has
 * run. init fills them in a fixed order: the version from the package manager, then
 * config.properties from the assets into props, then the URL and key fields from props, then the
 * asset manager. Last, it switches Logger debugging on. Until init runs, the fields keep their
 * declared defaults.
 */
package com.belrolin.carcorelite.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import com.belrolin.carcorelite.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 服务器配置工具类
 */
public class ServerConfig {
	public static final String MACHINE_TYPE_ANDROID = "android";
	public static String SERVER_IP = "";
	public static String HTTP_URL = "";
	public static String SERVICE_KEY = "YOUR_SERVICE_KEY";
	public static String CRASH_URL = "";
	public static String BAIDU_KEY = "";
	public static String TERMS_OF_SERVICE_URL;
	public static Properties props;
	public static AssetManager assetManager;
	public static String PHONE_INFO;
	public static String CURRENT_VERSION = "0.0.1";
	
	/**
	 * 初始化assetManager
	 */
	public static void initAssetManager(Context context) {
		assetManager = context.getAssets();
	}
	
	/** 获取版本号*/
	public static void loadVersion(Context context) {
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			// If the lookup fails, the exception is swallowed and CURRENT_VERSION keeps its
			// previous value, "0.0.1" on the first run.
			CURRENT_VERSION = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	/** 初始化配置 */
	public static void init(Context context) {
		loadVersion(context);
		// loadProperties must run before initHttpServerConfig, which reads props without a null
		// check.
		loadProperties(context);
		initHttpServerConfig(context);
		initAssetManager(context);
		Logger.DEBUG_ENABLED = true;
	}

	/** 加载属性集 */
	private static void loadProperties(Context context) {
		props = new Properties();
		InputStream is = null;
		try {
			is = context.getResources().getAssets()
					.open("config.properties");
			props.load(is);
		} catch (Exception e) {
			// A missing or unreadable file is only logged. props stays empty or partly loaded, so
			// each lookup in initHttpServerConfig falls back to its default.
			Logger.e(ServerConfig.class.getName(),
					"Could not find the properties file.", e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 初始化HttpServerConfig配置数据 */
	private static void initHttpServerConfig(Context context) {
		BAIDU_KEY = props.getProperty("BAIDU_KEY", "");
		HTTP_URL = props.getProperty("HTTP_URL", "");
		SERVER_IP = props.getProperty("SERVER_IP", "");
		// With no SERVICE_KEY entry, this replaces the declared placeholder with an empty string.
		SERVICE_KEY = props.getProperty("SERVICE_KEY", "");
		// The three parts are joined without separators, so parts A, B and C give ABC. Any slashes
		// must already be in the values.
		CRASH_URL = SERVER_IP + HTTP_URL
				+ props.getProperty("CRASH_URL", "");
		TERMS_OF_SERVICE_URL = props.getProperty("TERMS_OF_SERVICE_URL", "");
	}

	/** 获取版本号  */
	public static String getVersionName(Context context) {
		String pName = context.getPackageName();
		String versionName;
		try {
			versionName = context.getPackageManager().getPackageInfo(pName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("ServerConfig", "Get version failed", e);
			// Unlike loadVersion, a failure here yields an empty string rather than keeping an
			// earlier value.
			versionName = "";
		}
		return versionName;
	}

	/**
	 * 获取服务器KEY
	 */
	public static String getServiceKey() {
		if (SERVICE_KEY != null && SERVICE_KEY.length() > 0) {
			return SERVICE_KEY;
		}
		return SERVICE_KEY;
	}

	/**
	 * Uses the external storage root when one is returned, otherwise the app's internal cache dir,
	 * and appends carcore/logo/ with a trailing separator. For example, /root becomes
	 * /root/carcore/logo/. The directory is not created here.
	 */
	public static String getRootCacheDir(Context context) {
		File file = Environment.getExternalStorageDirectory();
		/* 获取缓存目录 */
		String cacheDir;
		if (file != null) {
			cacheDir = file.getAbsolutePath();
		} else {
			cacheDir = context.getCacheDir().getAbsolutePath();
		}
		String appCacheDir = cacheDir + File.separator + "carcore/" + "logo/";
		return appCacheDir;
	}
}
