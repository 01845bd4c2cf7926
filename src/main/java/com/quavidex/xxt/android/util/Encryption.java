/*
 * Hashes text to a hex MD5 string; any checked failure is rethrown unchecked.
 */
package com.quavidex.xxt.android.util;

import java.security.MessageDigest;

public class Encryption {

	/** MD5 of the UTF-8 text, as 32 lower-case hex digits. */
	public static String toMD5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte becomes exactly two digits, zero-padded (0x0a gives 0a), so the result
				// is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
