package ru.fentetec.platform.core.container.orm.metamodel;

import ru.fentetec.platform.hibernate.type.MappedEnum;

/**
 * <p>Java-класс для methodType.
 * 
 * <p>Следующий фрагмент схемы задает требуемое содержимое, содержащееся в этом классе.
 * <p>
 * <pre>
 * &lt;simpleType name="methodType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="A"/>
 *     &lt;enumeration value="C"/>
 *     &lt;enumeration value="D"/>
 *     &lt;enumeration value="G"/>
 *     &lt;enumeration value="I"/>
 *     &lt;enumeration value="L"/>
 *     &lt;enumeration value="M"/>
 *     &lt;enumeration value="O"/>
 *     &lt;enumeration value="P"/>
 *     &lt;enumeration value="R"/>
 *     &lt;enumeration value="S"/>
 *     &lt;enumeration value="T"/>
 *     &lt;enumeration value="Y"/>
 *     &lt;enumeration value="Z"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
public enum MethodType implements MappedEnum {
	/**
	 * The one-letter codes match the schema enumeration above, and getMappingValue and toString
	 * expose them. Changing a letter breaks agreement with that schema.
	 */
	CONSTRUCTOR("C"),
	SIMPLE("M"),
	DESTRUCTOR("Y"),
	CHOOSE("O"),
	/**
	 * MetaView.getFilterMethod keeps a loaded method only if it has this type.
	 */
	FILTER("Z"),
	REPORT("R"),
	PRINT("P"),
	GROUP("S"),
	COPY("D"),
	COMPLEX("I"),
	LIST("G"),
	LIBRARY("L"),
	TRIGGER("T"),
	ATTRIBUTE("A")
	;
	
	private final String mappingValue;
	
	MethodType(String mappingValue) {
		this.mappingValue = mappingValue;
	}

	public String getMappingValue() {
		return mappingValue;
	}

	/**
	 * Returns the code, not the constant name, so concatenation gives "Z" for FILTER.
	 */
	@Override
	public String toString() {
		return mappingValue;
	}
}
