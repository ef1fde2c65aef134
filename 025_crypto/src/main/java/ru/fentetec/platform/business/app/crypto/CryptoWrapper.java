/*
 * Turns enum constant names for algorithm, mode and padding into JCA codes via EnumUtils, builds a
 * fresh CipherCrypt per call and runs one encrypt or decrypt on it. A null mode or padding stays
 * null, which makes CipherCrypt use the bare algorithm name.
 */
package ru.fentetec.platform.business.app.crypto;

public class CryptoWrapper {

	public static byte[] encrypt(byte[] src, String alg, String mode_, String padding,
			byte[] key, byte[] ivKey) throws Exception {
		final CipherCrypt cipherCrypt;

		try {
			cipherCrypt = new CipherCrypt(key, ivKey, EnumUtils.getValidCode(EnumAlgorithmCipher.class, alg),
					EnumUtils.getValidCode(EnumModeCipher.class, mode_),
					EnumUtils.getValidCode(EnumPaddingCipher.class, padding));
		} catch (final Exception e) {
			throw e;
		}
		return cipherCrypt.encrypt(src);
	}

	public static byte[] decrypt(byte[] src, String alg, String mode_, String padding,
			byte[] key, byte[] ivKey) throws Exception {

		final CipherCrypt cipherCrypt;
		try {
			cipherCrypt = new CipherCrypt(key, ivKey, EnumUtils.getValidCode(EnumAlgorithmCipher.class, alg),
					EnumUtils.getValidCode(EnumModeCipher.class, mode_),
					EnumUtils.getValidCode(EnumPaddingCipher.class, padding));
		} catch (final Exception e) {
			throw e;
		}
		return cipherCrypt.decrypt(src);
	}
}
