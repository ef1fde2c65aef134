/*
 * Hibernate immutable type that stores Java enum constants in a VARCHAR column under chosen
 * strings. setParameterValues must run first: it loads the class named by the enum_class parameter
 * and fills the map from stored string to constant. Reads look strings up in that map, and writes
 * search it back for the constant.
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
 * Тип Hibernate для имплементаций java.lang.Enum,
 * в связке с MappingValue и MappedEnum.
 */
public class JavaEnumType extends ImmutableType implements ParameterizedType {

    private final static String ENUM_CLASS_PARAMETER = "enum_class";

    private Class<?> enumClass;

    /**
     * Keyed by stored string; if two constants map to the same string, the later constant
     * overwrites the earlier.
     */
    private Map<String, Enum> values = new HashMap<String, Enum>();

    @Override
    public Object fromStringValue(String string) {
        return values.get(string);
    }

    @Override
    public Object get(ResultSet resultSet, String columnName) throws SQLException {
        // A column string with no entry in the map yields null rather than an error.
        return values.get(resultSet.getString(columnName));
    }

    @Override
    public void set(PreparedStatement statement, Object value,
                    int index) throws SQLException {
        // toString is the fallback when no map entry holds this constant; the loop matches by
        // identity, which holds for enum constants.
        String mappingValue = value.toString();
        for (Map.Entry<String, Enum> entry : values.entrySet()) {
            if (entry.getValue() == value) {
                mappingValue = entry.getKey();
                break;
            }
        }
        statement.setString(index, mappingValue);
    }

    @Override
    public int sqlType() {
        return Types.VARCHAR;
    }

    @Override
    public String toString(Object value) {
        return value.toString();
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
            for (Object constant : enumClass.getEnumConstants()) {
                Enum value = (Enum) constant;
                Field field = enumClass.getField(value.name());
                String mappingValue = constant.toString();
                // MappedEnum wins over a @MappingValue annotation, which wins over toString; e.g.
                // a constant ACTIVE annotated @MappingValue("A") is stored as "A".
                if (value instanceof MappedEnum) {
                    MappedEnum me = (MappedEnum) value;
                    mappingValue = me.getMappingValue();
                } else if (field.isAnnotationPresent(MappingValue.class)) {
                    mappingValue = field.getAnnotation(MappingValue.class).value();
                }
                values.put(mappingValue, value);
            }
        } catch (Exception e) {
            // Any failure, such as a missing parameter or an unknown class name, is rethrown as a
            // Hibernate MappingException.
            throw new MappingException(e);
        }
    }

}
