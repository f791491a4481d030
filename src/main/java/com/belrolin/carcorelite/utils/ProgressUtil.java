/*
 * Shows or hides a ProgressDialog that the caller owns; the isShowing checks make repeated show or
 * dismiss calls no-ops, but show always updates the message.
 */
package com.belrolin.carcorelite.utils;

import android.app.ProgressDialog;

/**
 * ProgressDialog的显示与关闭
 */
public class ProgressUtil {

	public static void showProgressDialog(ProgressDialog dialog, String message) {
		dialog.setMessage(message);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public static void dismissProgressDialog(ProgressDialog dialog) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
