/*
 * Encrypts a string with single DES (ECB, PKCS5 padding) and returns the ciphertext as one-line
 * Base64.
 */
package com.belrolin.carcorelite.utils;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密: DES/ECB/PKCS5Padding, 密钥取key的UTF-8字节的前8字节(不足补0), 结果为Base64(NO_WRAP)
 */
public class Des {

	public static String encryptDES(String plain, String key) throws Exception {
		// copyOf cuts the key's UTF-8 bytes to 8 or pads them with zero bytes, so a 5-byte key
		// gets three zeros; a null key throws NullPointerException.
		byte[] keyBytes = Arrays.copyOf(key.getBytes("UTF-8"), 8);
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)));
		return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
