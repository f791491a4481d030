/*
 * Treats null, empty and whitespace-only strings as empty.
 */
package com.talvotra.utils;

/**
 * 字符串工具
 */
public class StringTools {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
