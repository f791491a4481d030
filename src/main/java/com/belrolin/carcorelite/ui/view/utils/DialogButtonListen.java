/*
 * Pair of callbacks for a dialog's confirm and cancel buttons, each given the clicked view.
 */
package com.belrolin.carcorelite.ui.view.utils;

import android.view.View;

/**
 * 对话框确定/取消按钮回调
 */
public interface DialogButtonListen {

	void onClick(View view);

	void onCancel(View view);
}
