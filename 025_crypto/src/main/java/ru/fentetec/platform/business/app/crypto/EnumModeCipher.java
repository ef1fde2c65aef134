/*
 * The sole block mode accepted by name; its code enters the transformation string.
 */
package ru.fentetec.platform.business.app.crypto;

public enum EnumModeCipher implements CodeableEnum {

	CBC("CBC")
	;

	private String code;

	private EnumModeCipher(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
