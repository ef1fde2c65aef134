/*
 * Cipher algorithms CryptoWrapper accepts; each code is the JCA name given to SecretKeySpec and
 * Cipher.
 */
package ru.fentetec.platform.business.app.crypto;

public enum EnumAlgorithmCipher implements CodeableEnum {

	AES("AES"),
	DES("DES")
	;

	private String code;

	private EnumAlgorithmCipher(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

}
