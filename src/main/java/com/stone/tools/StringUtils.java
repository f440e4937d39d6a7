/*
 * Hashes strings to a hex MD5 text; null hashes as the empty string, and any failure yields "".
 */
package com.stone.tools;

import java.security.MessageDigest;

/**
 * String utils.
 */
public class StringUtils {

	/**
	 * MD5 of the UTF-8 bytes of a string, as 32 lower-case hex digits.
	 */
	public static String getMD5String(String strValue) {
		if (strValue == null) {
			strValue = "";
		}
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			byte[] bytes = messageDigest.digest(strValue.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				// Masking gives 0 to 255, so every byte prints as exactly two digits: byte -1
				// becomes 255, printed "ff".
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
}
