package ru.fentetec.platform.crypto.Certificate;

/**
 * Base64 text of signatures (the body of the PEM form, without line breaks).
 */
public class Base64 {

	public static String encode(byte[] data) {
		return java.util.Base64.getEncoder().encodeToString(data);
	}
}
