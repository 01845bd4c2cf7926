/*
 * Declares RSA operations: fetching a server public key, decrypting bytes and encrypting bytes.
 */
package com.quavidex.xxt.android.dao;

public interface RSASecurityDAO {

	public byte[] getServerPublicKey();

	public String decryptionRSA(byte[] data);

	public byte[] encryptionRSA(String pk, byte[] data);
}
