/*
 * Single no-argument callback invoked when a selection is done.
 */
package com.belrolin.carcorelite.ui.widget;

/**
 * 选择完成的回调 (RegionDialog)
 */
public interface OnFinishListener {

	void finish();
}
