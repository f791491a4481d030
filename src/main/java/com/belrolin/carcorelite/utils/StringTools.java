/*
 * Blank check, varargs concatenation and a regex split of a leading number from the unit text
 * after it.
 */
package com.belrolin.carcorelite.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具: 判空、拼接、拆分"数值+单位"
 */
public class StringTools {
	/**
	 * Group 1 is an optional minus sign, digits and an optional fraction after leading whitespace;
	 * group 2 is the rest, and DOTALL lets it span newlines.
	 */
	private static final Pattern NUMERIC_UNIT = Pattern.compile("^\\s*(-?\\d+(?:\\.\\d+)?)(.*)$", Pattern.DOTALL);

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static String appendString(String... strs) {
		StringBuilder sb = new StringBuilder();
		for (String s : strs) {
			// A null element is appended as the text "null".
			sb.append(s);
		}
		return sb.toString();
	}

	/** "12.3km" -> {"12.3", "km"}; 没有开头数值时 [0] 为空串 */
	public static String[] getNumericSplitArray(String str) {
		if (str == null) {
			return new String[] { "", "" };
		}
		Matcher m = NUMERIC_UNIT.matcher(str);
		if (m.matches()) {
			return new String[] { m.group(1), m.group(2).trim() };
		}
		// "km" gives {"", "km"}, while " -3.5 L" gives {"-3.5", "L"} through the branch above.
		return new String[] { "", str.trim() };
	}
}
