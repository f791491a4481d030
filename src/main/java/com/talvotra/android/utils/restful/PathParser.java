/*
 * Fills {name} placeholders in a URI from a map through one shared instance; each match is looked
 * up, URL-encoded and substituted, and the text between matches is copied through.
 */
package com.talvotra.android.utils.restful;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把uri中的{name}替换为路径变量的值(URL编码)
 */
public class PathParser {
	private static final Pattern VARIABLE = Pattern.compile("\\{(\\w+)\\}");
	private static final PathParser instance = new PathParser();

	public static PathParser getIntance() {
		return instance;
	}

	public String resolve(String uri, Map<String, Object> pathVars) {
		Matcher m = VARIABLE.matcher(uri);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String name = m.group(1);
			if (!pathVars.containsKey(name)) {
				throw new IllegalArgumentException("Missing path variable: " + name);
			}
			// quoteReplacement stops $ and \ in values being read as group references; a key
			// mapped to null becomes the text "null".
			m.appendReplacement(sb, Matcher.quoteReplacement(encode(String.valueOf(pathVars.get(name)))));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private String encode(String value) {
		try {
			// URLEncoder writes spaces as +, but a path needs %20, so "a b/c" becomes "a%20b%2Fc".
			return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
