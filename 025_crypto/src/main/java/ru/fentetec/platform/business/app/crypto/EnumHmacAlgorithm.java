package ru.fentetec.platform.business.app.crypto;

/**
 * MAC algorithms of MacWrapper; the code is the JCA Mac name.
 */
public enum EnumHmacAlgorithm implements CodeableEnum {

	HMACSHA1("HmacSHA1"),
	HMACSHA256("HmacSHA256"),
	HMACSHA384("HmacSHA384"),
	HMACSHA512("HmacSHA512")
	;

	private String code;

	private EnumHmacAlgorithm(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
