/*
 * Receives either a result or an exception, each paired with the same id.
 */
package com.talvotra.android.utils.thread;

/**
 * 异步操作的结果回调, id 为调用方的标识
 */
public interface AsyncCallback {

	void success(Object result, Object id);

	void error(Exception e, Object id);
}
