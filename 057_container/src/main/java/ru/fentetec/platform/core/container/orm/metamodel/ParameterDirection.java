package ru.fentetec.platform.core.container.orm.metamodel;

import ru.fentetec.platform.hibernate.type.MappedEnum;

/**
 * <p>Java-класс для parameterDirection.
 * 
 * <p>Следующий фрагмент схемы задает требуемое содержимое, содержащееся в этом классе.
 * <p>
 * <pre>
 * &lt;simpleType name="parameterDirection">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="I"/>
 *     &lt;enumeration value="O"/>
 *     &lt;enumeration value="B"/>
 *     &lt;enumeration value="D"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
public enum ParameterDirection implements MappedEnum {
	IN("I"),
	OUT("O"),
	/**
	 * INOUT uses "B"; every code is a single letter, as in the schema.
	 */
	INOUT("B"),
	DEFAULT("D")
	;
	
	private final String mappingValue;
	
	ParameterDirection(String mappingValue) {
		this.mappingValue = mappingValue;
	}
	
	public String getMappingValue() {
		return mappingValue;
	}

	/**
	 * Returns the one-letter code; use name() to get "INOUT".
	 */
	@Override
	public String toString() {
		return mappingValue;
	}
}
