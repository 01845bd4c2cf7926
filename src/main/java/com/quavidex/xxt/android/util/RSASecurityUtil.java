/*
 * Keeps one RSA key pair per process for decrypting, and encrypts outgoing text under a public key
 * passed in as bytes. getCoder builds the single instance lazily under the class lock, so the
 * costly 2048-bit key generation runs once.
 */
package com.quavidex.xxt.android.util;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with "RSA/ECB/PKCS1Padding". Holds the client's own key pair, made once, for decrypting;
 * encrypts with a public key given as X.509 (SubjectPublicKeyInfo) DER bytes.
 */
public class RSASecurityUtil {

	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

	private static RSASecurityUtil coder;

	private KeyPair keyPair;

	private RSASecurityUtil() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// A 2048-bit key gives 256-byte cipher blocks.
		generator.initialize(2048);
		keyPair = generator.generateKeyPair();
	}

	public static synchronized RSASecurityUtil getCoder() throws Exception {
		if (coder == null) {
			coder = new RSASecurityUtil();
		}
		return coder;
	}

	/** Decrypts with the client's private key; the plain text is UTF-8. */
	public String getDecryptString(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
		// data must be exactly one block encrypted with this pair's public key, or doFinal throws.
		return new String(cipher.doFinal(data), "UTF-8");
	}

	/** Encrypts the UTF-8 text with the given public key. */
	public byte[] getEncryptArray(String plain, byte[] publicKey) throws Exception {
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey));
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// doFinal handles a single block, so the UTF-8 bytes must fit the key size less 11 bytes
		// of padding: for example, at most 245 bytes for a 2048-bit key, or it throws.
		return cipher.doFinal(plain.getBytes("UTF-8"));
	}
}
