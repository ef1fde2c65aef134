/*
 * Padding accepted by name; the constant is upper case, while its code uses JCA casing.
 */
package ru.fentetec.platform.business.app.crypto;

public enum EnumPaddingCipher implements CodeableEnum {
	PKCS5PADDING("PKCS5Padding")
	;

	private String code;

	private EnumPaddingCipher(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
