/*
 * Binds and reads PostgreSQL array parameters and columns for the platform's nested-table
 * collections. test decides whether a result set, statement or dialect belongs to PostgreSQL, and
 * nullSafeGet reads an array column into a Java array. nullSafeSet binds a collection as a typed
 * array, or as a jsonb array when the element type is a composite #TYPE, and transformQueryString
 * rewrites a named parameter into a subselect that unnests that array. The name-based read, the
 * binding and the rewriting all translate platform table type names to element type names through
 * getArrayElementTypeName.
 */
package ru.fentetec.platform.core.postgre.runtime.type;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;

import org.postgresql.jdbc.PgResultSet;
import org.postgresql.jdbc.PgStatement;

import ru.fentetec.platform.business.runtime.type.NestedTable;
import ru.fentetec.platform.business.runtime.type.NestedTableService;
import ru.fentetec.platform.business.runtime.type.Ref;
import ru.fentetec.platform.core.postgre.runtime.PgCompatibilityChecker;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.SQLDialect;

public class PgNestedTableDescriptorService implements NestedTableService {

    /**
     * A type name containing TYPE_SUFFIX marks a composite element type; a name containing
     * TABLE_SUFFIX is a table type whose element type is found by swapping the suffix.
     */
    private static final String TYPE_SUFFIX = "#TYPE";
    private static final String TABLE_SUFFIX = "#TABLE";

    @Override
    public boolean test(Object object) {
        // Result sets and statements are judged by PgCompatibilityChecker; any other kind of
        // object is rejected.
        if (object instanceof ResultSet) {
            return PgCompatibilityChecker.check((ResultSet) object);
        }
        if (object instanceof PreparedStatement) {
            return PgCompatibilityChecker.check((PreparedStatement) object);
        }
        if (object instanceof SQLDialect) {
            return ((SQLDialect) object).getDatabase() == SQLDialect.Database.POSTGRESQL;
        }
        return false;
    }

    @Override
    public Object[] nullSafeGet(ResultSet rs, String[] names, Object owner) throws SQLException {
        // The column label is first mapped through getArrayElementTypeName; a label that matches
        // none of its cases and lacks #TABLE is used unchanged. wasNull is checked after the read,
        // and an SQL NULL yields null rather than an empty array.
        PgResultSet pgs = rs.unwrap(PgResultSet.class);
        java.sql.Array array = pgs.getArray(getArrayElementTypeName(names[0]));
        if (array != null && !pgs.wasNull()) {
            return (Object[]) array.getArray();
        }
        return null;
    }

    @Override
    public Object[] nullSafeGet(ResultSet rs, int position, Object owner) throws SQLException {
        PgResultSet pgs = rs.unwrap(PgResultSet.class);
        java.sql.Array array = pgs.getArray(position);
        if (array != null && !pgs.wasNull()) {
            return (Object[]) array.getArray();
        }
        return null;
    }

    @Override
    public void nullSafeSet(PreparedStatement st, NestedTable<?, ?> object, int position, String typeName) throws SQLException {
        PgStatement pgs = st.unwrap(PgStatement.class);
        Connection cn = pgs.getConnection();
        typeName = getArrayElementTypeName(typeName);

        // A null collection, or one whose value is null, is bound as an empty array of the element
        // type, not as SQL NULL.
        if (object == null || object.isNull_booleanValue()) {
            st.setArray(position, cn.createArrayOf(typeName, new Object[0]));
            return;
        }

        // Composite elements are sent as a jsonb array holding one JSON document per element,
        // which transformQueryString later unpacks with json_populate_recordset.
        if (typeName.contains(TYPE_SUFFIX)) {
            Gson gson = new GsonBuilder()
                    .setFieldNamingStrategy(f -> {
                        String fieldName = f.getName();
                        if (fieldName.contains("$")) {
                            return fieldName.replace("$", "#");
                        }
                        else {
                            return fieldName.toLowerCase();
                        }
                    })
                    .registerTypeAdapter(Varchar2.class, new JsonSerializer<Varchar2>() {
                        @Override
                        public JsonElement serialize(Varchar2 src, Type typeOfSrc, JsonSerializationContext context) {
                            String value = src.getValue();
                            return value == null ? JsonNull.INSTANCE : new JsonPrimitive(value);
                        }
                    })
                    .registerTypeAdapter(Number.class, new JsonSerializer<Number>() {
                        @Override
                        public JsonElement serialize(Number src, Type typeOfSrc, JsonSerializationContext context) {
                            BigDecimal value = src.getValue();
                            return value == null ? JsonNull.INSTANCE : new JsonPrimitive(value);
                        }
                    })
                    .registerTypeAdapter(Date.class, new JsonSerializer<Date>(){
                        @Override
                        public JsonElement serialize(Date src, Type typeOfSrc, JsonSerializationContext context) {
                            Timestamp value = src.getValue();
                            return value == null ? JsonNull.INSTANCE : new JsonPrimitive(value.toString());
                        }
                    })
                    .registerTypeHierarchyAdapter(Ref.class, new JsonSerializer<Ref>() {
                        @Override
                        public JsonElement serialize(Ref src, Type typeOfSrc, JsonSerializationContext context) {
                            Number value = src.getId();
                            return value.getValue() == null ? JsonNull.INSTANCE : new JsonPrimitive(value.getValue());
                        }
                    })
                    .create();

            String[] array = Arrays.stream(object.toArray())
                    .map(o -> gson.toJson(o))
                    .toArray(String[]::new);

            st.setArray(position, cn.createArrayOf("jsonb", array));
            return;
        }

        // Scalar elements are bound directly under the mapped type name, for example NUMERIC for
        // TYPE_NUMBER_TABLE.
        st.setArray(position, cn.createArrayOf(typeName, object.toArray()));
    }

    @Override
    public String transformQueryString(String queryString, String paramName, String typeName) {
        // Each ":param" preceded by non-word characters and followed by non-word characters or the
        // end of the string is replaced by a subselect over the array. An occurrence at the very
        // start of the string has no such neighbour and is left as is. "$" is escaped for the
        // regex, and the escape turns back into a literal "$" in the replacement.
        typeName = getArrayElementTypeName(typeName);
        String paramNameForRegex = ":" + paramName.replace("$", "\\$");
        String regex = String.format("([\\W]+)(%s)([\\W]+|$)", paramNameForRegex);

        // For composite types the jsonb array is aggregated into one JSON array and expanded back
        // into rows of the composite type. The cast colons reach the output as backslash-escaped
        // colons.
        if (typeName.contains(TYPE_SUFFIX)) {
            String replacement = String.format("$1(select * from json_populate_recordset(null\\\\:\\\\:%s, (select json_agg(a) from unnest(%s) as a)))$3", typeName, paramNameForRegex);
            return queryString.replaceAll(regex, replacement);
        }

        // Example: with paramName ids and a scalar type, "where id in :ids" becomes "where id in
        // (select * from unnest(:ids) as column_value)".
        return queryString.replaceAll(regex, String.format("$1(select * from unnest(%s) as column_value)$3", paramNameForRegex));
    }

    /**
     * Метод возвращает postgresql-имя типа, нижележащего в тип массива arrayTypeName.
     * @param arrayTypeName - имя типа массива.
     * @return postgresql-имя типа соответствующего массива arrayTypeName.
     */
    private static String getArrayElementTypeName(String arrayTypeName) {
        switch (arrayTypeName) {
            case "TYPE_NUMBER_TABLE": return "NUMERIC";
            case "TYPE_DATE_TABLE": return "DATE";
            case "TYPE_STRING_TABLE":
            case "TYPE_MEMO_TABLE":
            case "TYPE_REFSTRING_TABLE": return "TEXT";
            default: {
                // Any other name containing #TABLE becomes the matching #TYPE name in double
                // quotes with its case kept, so X#TABLE gives "X#TYPE"; all remaining names pass
                // through unchanged.
                return arrayTypeName.contains(TABLE_SUFFIX) ? "\"" + arrayTypeName.replace(TABLE_SUFFIX, TYPE_SUFFIX) + "\"" : arrayTypeName;
            }
        }
    }
}
