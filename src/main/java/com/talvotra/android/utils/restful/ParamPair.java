/*
 * Immutable name and value pair, usable directly by Apache's URL-encoding and form-entity
 * utilities, which take NameValuePair lists.
 */
package com.talvotra.android.utils.restful;

import org.apache.http.NameValuePair;

/**
 * 请求参数名和值
 */
public class ParamPair implements NameValuePair {
	private final String name;
	private final String value;

	public ParamPair(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}
}
