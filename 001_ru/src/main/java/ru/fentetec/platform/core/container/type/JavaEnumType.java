/*
 * setParameterValues must run before any other use. It loads the enum class and fills values, the
 * map from stored string to constant; get and fromStringValue read that map, and set searches it
 * in reverse. Values are stored in a VARCHAR column.
 */
package ru.fentetec.platform.core.container.type;

import java.lang.reflect.Field;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.hibernate.MappingException;
import org.hibernate.type.ImmutableType;
import org.hibernate.usertype.ParameterizedType;

/**
 * Enum-тип для Hibernate.
 * В параметрах указывается полное имя класса enum (property enum_class).
 * При чтении из базы производится поиск enum по значению отображения
 * (MappedEnum, аннотация MappingValue или toString), в базу пишется то же значение.
 */
public class JavaEnumType extends ImmutableType implements ParameterizedType {

    private static final String ENUM_CLASS_PARAMETER = "enum_class";

    private Class<?> enumClass;
    /**
     * Keys are mapping values; if two constants share a value, the later one in declaration order
     * replaces the earlier.
     */
    private Map<String, Enum> values = new HashMap<>();

    @Override
    public Object fromStringValue(String v) {
        return values.get(v);
    }

    @Override
    public Object get(ResultSet rs, String n) throws SQLException {
        // A stored string that matches no key reads as null.
        return values.get(rs.getString(n));
    }

    @Override
    public void set(PreparedStatement st, Object v, int p) throws SQLException {
        // The constant is found by identity, so the string written is its key in values; toString
        // is written only when the constant is absent from the map.
        String mappingValue = v.toString();
        for (Map.Entry<String, Enum> e : values.entrySet()) {
            if (e.getValue() == v) {
                mappingValue = e.getKey();
                break;
            }
        }
        st.setString(p, mappingValue);
    }

    @Override
    public int sqlType() {
        return Types.VARCHAR;
    }

    @Override
    public String toString(Object v) {
        return v.toString();
    }

    @Override
    public String getName() {
        return "java_enum";
    }

    @Override
    public Class<?> getReturnedClass() {
        return enumClass;
    }

    @Override
    public void setParameterValues(Properties properties) {
        try {
            enumClass = Class.forName(properties.getProperty(ENUM_CLASS_PARAMETER));
            Object[] enumConstants = enumClass.getEnumConstants();
            for (Object e : enumConstants) {
                Enum value = (Enum) e;
                // Enum constants are public fields, so getField by name finds the field whose
                // annotation is checked.
                Field field = enumClass.getField(value.name());
                String mappingValue = e.toString();
                // Precedence is MappedEnum.getMappingValue first, then the MappingValue
                // annotation, then toString.
                if (value instanceof MappedEnum) {
                    MappedEnum me = (MappedEnum) value;
                    mappingValue = me.getMappingValue();
                } else {
                    if (field.isAnnotationPresent(MappingValue.class)) {
                        mappingValue = field.getAnnotation(MappingValue.class).value();
                    }
                }
                values.put(mappingValue, value);
            }
        } catch (Exception e) {
            // Failures such as an unknown class name, or a non-enum class whose getEnumConstants
            // returns null, are wrapped in MappingException.
            throw new MappingException(e);
        }
    }
}
