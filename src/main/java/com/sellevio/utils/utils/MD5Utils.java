/*
 * Hashes a string to a 32-character lower-case hex MD5, which ImgLoader uses as a cache file name.
 * Every Java platform must provide MD5, so the checked exception is rethrown unchecked.
 */
package com.sellevio.utils.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {

	/**
	 * @return the lower-case hex MD5 of the UTF-8 bytes of str
	 */
	public static String GetMD5Code(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// %02x keeps leading zeros and prints negative bytes as two digits, e.g. 0x0a
				// gives "0a".
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
