/*
 * Turns strings into Base64 AES ciphertext and back with one fixed key. Text from encrypt reads
 * back only through decrypt with the same KEY and TRANSFORMATION, and each call builds a fresh
 * Cipher.
 */
package com.chinamobile.andedu;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the records queued in EDUPExpressDB, with the SDK's built-in key; Base64 text.
 */
public class EDUPExpressAESUtils
{
	/**
	 * Sixteen ASCII bytes make an AES-128 key; a key of any length but 16, 24 or 32 bytes makes
	 * init throw.
	 */
	private static final byte[] KEY = "EDUPExpressQueue".getBytes();
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public static String encrypt(String plain) throws Exception
	{
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		return Base64.encodeToString(cipher.doFinal(plain.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String decrypt(String text) throws Exception
	{
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
		return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
	}
}
