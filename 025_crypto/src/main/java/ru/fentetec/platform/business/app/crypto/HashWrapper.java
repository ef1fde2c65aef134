/*
 * Looks up the digest algorithm code by enum name and digests the whole input in one call.
 */
package ru.fentetec.platform.business.app.crypto;

import java.security.MessageDigest;

public class HashWrapper {

	public static byte[] hash(byte src[], String alg) throws Exception {
		String algorithm = EnumUtils.getValidCode(EnumHashAlgorithm.class, alg);
		MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
		return messageDigest.digest(src);
	}
}
