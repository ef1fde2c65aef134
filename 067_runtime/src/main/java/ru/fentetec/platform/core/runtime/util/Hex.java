package ru.fentetec.platform.core.runtime.util;

import java.nio.charset.StandardCharsets;

/**
 * Hex text: two digits per byte, lower case when written, either case when read. Text is taken as
 * its UTF-8 bytes.
 */
public class Hex {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	public static String encodeHexString(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			out[2 * i] = DIGITS[(bytes[i] >> 4) & 0xF];
			out[2 * i + 1] = DIGITS[bytes[i] & 0xF];
		}
		return new String(out);
	}

	public static String encodeHexString(String text) {
		return encodeHexString(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The bytes, or null when hex is null, has an odd length or holds a character that is no hex
	 * digit.
	 */
	public static byte[] decodeHexStringToByte(String hex) {
		if (hex == null || hex.length() % 2 != 0) {
			return null;
		}
		byte[] out = new byte[hex.length() / 2];
		for (int i = 0; i < out.length; i++) {
			int high = Character.digit(hex.charAt(2 * i), 16);
			int low = Character.digit(hex.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0) {
				return null;
			}
			out[i] = (byte) ((high << 4) | low);
		}
		return out;
	}

	/**
	 * The text whose bytes hex encodes, as encodeHexString(String) writes it.
	 *
	 * @throws NumberFormatException when hex has an odd length or holds a character that is no hex
	 *             digit
	 */
	public static String decodeHexString(String hex) {
		byte[] bytes = decodeHexStringToByte(hex);
		if (bytes == null) {
			throw new NumberFormatException("Not a hex string: " + hex);
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
