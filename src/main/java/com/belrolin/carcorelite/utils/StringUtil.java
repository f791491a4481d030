/*
 * Independent string helpers. Two pairs work together: encrypt and decrypt share one fixed AES key
 * and ECB/PKCS5 settings, so stored values round-trip. transMapToString and transStringToMap turn
 * a weekday selection into a sorted comma list and back.
 */
package com.belrolin.carcorelite.utils;

import android.util.Base64;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 字符串工具: 判空、本地存储加解密、手机号校验、截取、星期选择的转换
 */
public class StringUtil {
	public static final String EMPTY = "";

	/**
	 * getBytes() uses the platform default charset; AES needs 16, 24 or 32 key bytes, or else init
	 * throws, which encrypt turns into IllegalStateException and decrypt into an empty string.
	 */
	private static final byte[] KEY = "CarCoreLite@2015".getBytes();
	private static final String CIPHER = "AES/ECB/PKCS5Padding";
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/** 加密后以Base64保存; null和空串得到空串 */
	public static String encrypt(String plain) {
		if (isEmpty(plain)) {
			return EMPTY;
		}
		try {
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			// Failures are rethrown unchecked here, whereas decrypt swallows them.
			throw new IllegalStateException(e);
		}
	}

	/** encrypt的逆运算; 空串或无法解密的内容得到空串 */
	public static String decrypt(String encrypted) {
		if (isEmpty(encrypted)) {
			return EMPTY;
		}
		try {
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
			return new String(cipher.doFinal(Base64.decode(encrypted, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			// Malformed Base64 or a padding failure lands here, giving the same empty string as
			// empty input.
			return EMPTY;
		}
	}

	public static boolean isMobile(String phone) {
		// Input is trimmed first, so " 13800000000 " passes; the pattern needs exactly 11 digits,
		// a leading 1 and a second digit from 3 to 9.
		return phone != null && MOBILE.matcher(phone.trim()).matches();
	}

	/** 超过len个字符时截断并加省略号 */
	public static String getSubString(String str, int len) {
		// With len 3, "abcdef" becomes "abc..."; a negative len gets past this check and makes
		// substring throw.
		if (str == null || str.length() <= len) {
			return str;
		}
		return str.substring(0, len) + "...";
	}

	/** 选中的星期(周一为0)转成 "0,1,2" 形式, 只写入选中的 */
	public static String transMapToString(HashMap<Integer, Boolean> map) {
		List<Integer> keys = new ArrayList<Integer>();
		for (Map.Entry<Integer, Boolean> entry : map.entrySet()) {
			if (Boolean.TRUE.equals(entry.getValue())) {
				keys.add(entry.getKey());
			}
		}
		// Sorting is needed because HashMap order is not defined; {2=true, 0=true, 1=false} gives
		// "0,2".
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (Integer key : keys) {
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(key);
		}
		return sb.toString();
	}

	public static HashMap<Integer, Boolean> transStringToMap(String str) {
		HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();
		if (isEmpty(str)) {
			return map;
		}
		for (String item : str.split(",")) {
			item = item.trim();
			if (item.length() > 0) {
				// A non-numeric item throws NumberFormatException. Only selected days get entries,
				// so unselected days are absent rather than false.
				map.put(Integer.valueOf(item), true);
			}
		}
		return map;
	}
}
