package ru.fentetec.platform.hibernate.type;

/**
 * Enum whose constants are stored in the database under their own codes.
 */
public interface MappedEnum {

	/**
	 * The code stored in the database for this constant.
	 */
	String getMappingValue();
}
