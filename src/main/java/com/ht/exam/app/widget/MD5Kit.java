/*
 * Turns a string into its MD5 hex digest.
 */
package com.ht.exam.app.widget;

import java.security.MessageDigest;

public class MD5Kit {

	// 32位小写十六进制的MD5
	public static String getMD5(String str) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// %02x pads each byte to two digits, e.g. 10 gives "0a", so the result always has 32
			// characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

}
