/*
 * Each constant maps a response entity to a result object; a missing entity yields null rather
 * than an empty string.
 */
package com.talvotra.android.utils.restful;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * 响应解析方式: STRING 把响应体按UTF-8(或响应声明的编码)读成字符串
 */
public enum HttpParser {
	STRING {
		@Override
		public Object parse(HttpEntity entity) throws IOException {
			return entity == null ? null : EntityUtils.toString(entity, "UTF-8");
		}
	};

	public abstract Object parse(HttpEntity entity) throws IOException;
}
