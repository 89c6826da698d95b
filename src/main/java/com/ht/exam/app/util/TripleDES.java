/*
 * Encrypts a string for the request urls: its UTF-8 bytes go through DESede in ECB mode with PKCS5
 * padding under the built-in key, and the ciphertext comes back as lowercase hex.
 */
package com.ht.exam.app.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 请求参数的3DES加密（DESede/ECB/PKCS5Padding，内置24字节密钥），结果为十六进制串，可直接拼在 "p=" 后面。
 */
public class TripleDES {

	private static final byte[] KEY = "exam-app-fixed-3des-key!".getBytes();

	public static String keyEncrypt(String plain) {
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede")
					.generateSecret(new DESedeKeySpec(KEY)));
			// Padding rounds up to the 8-byte block, so a 5-byte input gives 8 bytes (16 hex
			// characters) and an 8-byte input gives 16 bytes (32 hex characters).
			byte[] bytes = cipher.doFinal(plain.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
