/*
 * Maps an enum constant name to its code; null passes through, and names must match exactly, so
 * case matters.
 */
package ru.fentetec.platform.business.app.crypto;

public class EnumUtils {

	public static <E extends Enum<E> & CodeableEnum> String getValidCode(Class<E> e, String enumValue) {
		try {
			return enumValue == null ? null : Enum.valueOf(e, enumValue).getCode();
		} catch(IllegalArgumentException ex) {
			throw new RuntimeException("Invalid value for enum " + e.getSimpleName() + ": " + enumValue);
		}
	}
}
