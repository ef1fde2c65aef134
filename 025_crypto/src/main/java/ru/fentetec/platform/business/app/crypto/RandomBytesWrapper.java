/*
 * Fills a new array of the requested length from a fresh SecureRandom on each call.
 */
package ru.fentetec.platform.business.app.crypto;

import java.security.SecureRandom;

public class RandomBytesWrapper {

	public static byte[] randombytes(int countBytes) {
		SecureRandom random = new SecureRandom();
		byte[] bytes = new byte[countBytes];
		random.nextBytes(bytes);
		return bytes;
	}
}
