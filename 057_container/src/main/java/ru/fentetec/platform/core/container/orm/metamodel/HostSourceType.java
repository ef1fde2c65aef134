package ru.fentetec.platform.core.container.orm.metamodel;

import ru.fentetec.platform.hibernate.type.MappedEnum;

/**
 * Тип исходного кода операции на сервере приложений (колонка HOST_SOURCES.TYPE).
 */
public enum HostSourceType implements MappedEnum {
	JAVA("JAVA"),
	JUNIT("JUNIT")
	;

	private final String mappingValue;

	HostSourceType(String mappingValue) {
		this.mappingValue = mappingValue;
	}

	public String getMappingValue() {
		return mappingValue;
	}

	/**
	 * Returns the stored code.
	 */
	@Override
	public String toString() {
		return mappingValue;
	}
}
