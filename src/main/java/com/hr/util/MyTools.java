package com.hr.util;

public class MyTools {
	public static final int STRING = 0;
	public static final int ENCRYPT_MODE = 1;

	private static final int FIRST = 33;
	private static final int RANGE = 126 - FIRST + 1;

	/**
	 * Makes a cipher key from value; for STRING it is the value upper-cased.
	 */
	public static String getUpKey(String value, int type) {
		if (type != STRING) {
			throw new IllegalArgumentException("unknown key type " + type);
		}
		return value.toUpperCase();
	}

	/**
	 * Shifts each character of text in the printable range 33 to 126 forward by the matching
	 * character of the repeated key; other characters stay as they are.
	 */
	public static String vigenere(String text, String key, int mode) {
		if (mode != ENCRYPT_MODE) {
			throw new IllegalArgumentException("unsupported mode " + mode);
		}
		StringBuilder out = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c >= FIRST && c < FIRST + RANGE) {
				int shift = key.charAt(i % key.length()) - FIRST;
				c = (char) (FIRST + Math.floorMod(c - FIRST + shift, RANGE));
			}
			out.append(c);
		}
		return out.toString();
	}
}
