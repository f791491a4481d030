/*
 * Reads the app's own versionName and maps both a missing package and an unset versionName to an
 * empty string.
 */
package com.belrolin.carcorelite.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 系统信息
 */
public class SystemUtils {

	/** 应用的versionName, 取不到时为空串 */
	public static String getAppVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
