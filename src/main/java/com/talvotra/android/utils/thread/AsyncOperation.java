/*
 * Handle for started work, such as a REST proxy call, that callers can cancel.
 */
package com.talvotra.android.utils.thread;

/**
 * 可取消的异步操作
 */
public interface AsyncOperation {

	void cancel();
}
