package ru.fentetec.platform.core.container.orm.metamodel;

import ru.fentetec.platform.hibernate.type.MappedEnum;

/**
 * <p>Java-класс для referenceType.
 * 
 * <p>Следующий фрагмент схемы задает требуемое содержимое, содержащееся в этом классе.
 * <p>
 * <pre>
 * &lt;simpleType name="referenceType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="D"/>
 *     &lt;enumeration value="R"/>
 *     &lt;enumeration value="T"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
public enum ReferenceType implements MappedEnum {
	/**
	 * Codes match the schema enumeration above.
	 */
	DIRECT("D"),
	REFERENCE("R"),
	TABLE("T")
	;
	
	private final String mappingValue;
	
	ReferenceType(String mappingValue) {
		this.mappingValue = mappingValue;
	}

	public String getMappingValue() {
		return mappingValue;
	}

	/**
	 * Gives the code ("D", "R" or "T"), not the constant name.
	 */
	@Override
	public String toString() {
		return mappingValue;
	}
}
