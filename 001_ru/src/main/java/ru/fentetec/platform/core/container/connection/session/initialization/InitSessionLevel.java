package ru.fentetec.platform.core.container.connection.session.initialization;

import ru.fentetec.platform.hibernate.type.MappedEnum;

/**
 * Session initialization levels.
 */
public enum InitSessionLevel implements MappedEnum {
	
	/**
	 * Work without initialization
	 */
	WITHOUT_INITIALIZATION(""),
	
	/**
	 * Light initialization level
	 */
	LIGHT_INITIALIZATION("0"), 
	
	/**
	 * Medium initialization level
	 */
	MEDIUM_INITIALIZATION("1"), 
	
	/**
	 * Heavy initialization level
	 */
	HEAVY_INITIALIZATION("2"),

	/**
	 * Thin client Autonomous Without Initialization
	 */
	AUTONOMOUS_WITHOUT_INITIALIZATION("3");

	private final String mappingValue;

	InitSessionLevel(String mappingValue) {
		this.mappingValue = mappingValue;
	}

	@Override
	public String getMappingValue() {
		return mappingValue;
	}
	
	/**
	 * Returns the mapping code rather than the constant name, so logging or string concatenation
	 * shows the stored code, the same value as getMappingValue.
	 */
	@Override
	public String toString() {
		return mappingValue;
	}
}
