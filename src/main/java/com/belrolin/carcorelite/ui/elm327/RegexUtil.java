/*
 * Finds each match with find, copies the text before it plus rp.format's result into a buffer, and
 * appendTail adds whatever follows the last match.
 */
package com.belrolin.carcorelite.ui.elm327;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则替换: 每个匹配替换为 TroubleRp.format 的结果, 未匹配部分保留
 */
public class RegexUtil {

	public static String replace(String input, String regex, TroubleRp rp) {
		Matcher m = Pattern.compile(regex).matcher(input);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// quoteReplacement makes any "$" or "\" in the formatted text literal. Without it,
			// "$1" would be read as a group reference, and a stray "$" could throw.
			m.appendReplacement(sb, Matcher.quoteReplacement(rp.format(m)));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
