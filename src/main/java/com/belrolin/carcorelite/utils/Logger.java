/*
 * Forwards error logs to android.util.Log only while the public, mutable DEBUG_ENABLED flag is
 * true; it starts as false.
 */
package com.belrolin.carcorelite.utils;

import android.util.Log;

/**
 * 日志, DEBUG_ENABLED 为 true 时输出
 */
public class Logger {
	public static boolean DEBUG_ENABLED = false;

	public static void e(String tag, String msg, Throwable tr) {
		if (DEBUG_ENABLED) {
			Log.e(tag, msg, tr);
		}
	}
}
