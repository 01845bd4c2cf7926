package com.quavidex.xxt.android.util;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptUtils {

	/**
	 * AES ("AES/ECB/PKCS5Padding") of the UTF-8 text under the MD5 of the key, as upper-case hex,
	 * so the result can go into a URL as it is.
	 */
	public static String encrypt(String plain, String key) throws Exception {
		// MD5 always yields 16 bytes, which gives an AES-128 key from a key of any length.
		byte[] raw = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(raw, "AES"));
		byte[] data = cipher.doFinal(plain.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			// & 0xff maps negative bytes to 0-255, and %02X keeps the leading zero. So each byte
			// becomes two characters: a 5-byte text pads to one 16-byte block and gives 32
			// characters.
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}
}
