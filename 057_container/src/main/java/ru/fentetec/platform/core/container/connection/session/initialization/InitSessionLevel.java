/*
 * Session initialization levels, each stored through MappedEnum as its mapping value; toString
 * returns that value rather than the constant name, so string conversion yields the stored form.
 */
package ru.fentetec.platform.core.container.connection.session.initialization;

import ru.fentetec.platform.hibernate.type.MappedEnum;

public enum InitSessionLevel implements MappedEnum {

	WITHOUT_INITIALIZATION (""),

	LIGHT_INITIALIZATION ("0"),

	MEDIUM_INITIALIZATION ("1"),

	HEAVY_INITIALIZATION ("2"),

	AUTONOMOUS_WITHOUT_INITIALIZATION ("3");

	private final String mappingValue;

	private InitSessionLevel (String mappingValue) {
		this.mappingValue = mappingValue;
	}

	@Override
	public String getMappingValue() {
		return mappingValue;
	}

	@Override
	public String toString() {
		return mappingValue;
	}

}
