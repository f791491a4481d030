/*
 * Wraps android.util.Log with one fixed tag, passing messages on only while DEBUG is true, as it
 * is declared.
 */
package com.belrolin.carcorelite.utils;

import android.util.Log;

public class LOG {
	private static final String TAG = "CarcoreLite"; 
	private static final boolean DEBUG = true;

     
	public static void i(String msg) {
		if(DEBUG)Log.i(TAG, msg);
	}
	
	public static void w(String msg) {
		if(DEBUG)Log.w(TAG, msg);
	}

	public static void d(String msg) {
		if(DEBUG)Log.d(TAG, msg);
	}
	
	public static void e(String msg) {
		if(DEBUG)Log.e(TAG, msg);
	}
}
