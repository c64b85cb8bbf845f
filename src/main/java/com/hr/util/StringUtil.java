/*
 * Turns a password's UTF-8 bytes into fixed-length lower-case MD5 hex text in one static call.
 */
package com.hr.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {

	/**
	 * One-way digest of a password: MD5 as 32 lower-case hex digits.
	 */
	public static String encodePassword(String password) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// %02x pads each of the 16 digest bytes to two digits, so 0x0a gives "0a" and the
				// result is always 32 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this branch is not expected; it is rethrown
			// unchecked instead of returning a value.
			throw new IllegalStateException(e);
		}
	}
}
