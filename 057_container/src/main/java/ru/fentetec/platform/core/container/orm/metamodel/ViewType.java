package ru.fentetec.platform.core.container.orm.metamodel;

import ru.fentetec.platform.hibernate.type.MappedEnum;

/**
 * Тип данных описатель для свойства "Тип представления"
 *
 * <p>Следующий фрагмент схемы задает требуемое содержимое, содержащееся в этом классе.
 * <p>
 * <pre>
 * &lt;simpleType name="viewType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="R"/>
 *     &lt;enumeration value="Z"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
public enum ViewType implements MappedEnum {
	/**
	 * APPLICATION is "Z". REPORT shares "R" with MethodType.REPORT, but the two enums are
	 * distinct.
	 */
	APPLICATION("Z"),
	REPORT("R");

    private final String mappingValue;

    ViewType(String mappingValue) {
        this.mappingValue = mappingValue;
    }

    public String getMappingValue() {
        return mappingValue;
    }

    /**
     * Returns the code, not the constant name.
     */
    @Override
    public String toString() {
        return mappingValue;
    }
}
