package ru.fentetec.platform.business.app.crypto;

/**
 * Hash algorithms of HashWrapper; the code is the JCA MessageDigest name.
 */
public enum EnumHashAlgorithm implements CodeableEnum {

	MD5("MD5"),
	SHA1("SHA-1"),
	SHA256("SHA-256")
	;

	private String code;

	private EnumHashAlgorithm(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
