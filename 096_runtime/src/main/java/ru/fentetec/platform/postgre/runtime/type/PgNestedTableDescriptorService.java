/*
 * Reads and binds nested-table values as PostgreSQL arrays for Hibernate. test decides whether an
 * object belongs to a PostgreSQL setup. nullSafeSet turns a table into a JDBC array whose element
 * type comes from getArrayElementTypeName, and nullSafeGet reads an array back as an Object[].
 * transformQueryString rewrites a named parameter into an unnest subquery so the array can serve
 * as a row source.
 */
package ru.fentetec.platform.postgre.runtime.type;

import java.sql.Array;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.postgresql.jdbc.PgResultSet;
import org.postgresql.jdbc.PgStatement;

import ru.fentetec.platform.business.runtime.type.NestedTable;
import ru.fentetec.platform.business.runtime.type.NestedTableDescriptor;
import ru.fentetec.platform.hibernate.dialect.PostgreSQL82CustomDialect;
import ru.fentetec.platform.core.postgre.runtime.PgCompatibilityChecker;

public class PgNestedTableDescriptorService implements NestedTableDescriptor.Service {

    @Override
    public boolean test(Object o) {
        // Result sets and prepared statements are judged by PgCompatibilityChecker, and a session
        // factory counts only when its dialect is the custom PostgreSQL dialect; anything else,
        // null included, gives false.
        if(o instanceof ResultSet){
            return PgCompatibilityChecker.check((ResultSet)o);
        }
        if(o instanceof PreparedStatement){
            return PgCompatibilityChecker.check((PreparedStatement)o);
        }
        if(o instanceof SessionFactoryImplementor){
            return ((SessionFactoryImplementor) o).getDialect() instanceof PostgreSQL82CustomDialect;
        }
        return false;
    }

    @Override
    public Object[] nullSafeGet(ResultSet rs, String[] names, Object owner)
            throws HibernateException, SQLException {
        PgResultSet pgs = rs.unwrap(PgResultSet.class);
        Array array = pgs.getArray(getArrayElementTypeName(names[0]));
        // A missing array or a SQL NULL both yield null, never an empty array.
        if ((array == null) || (pgs.wasNull())) {
            return null;
        }
        return (Object[])array.getArray();
    }

    @Override
    public void nullSafeSet(PreparedStatement st, NestedTable<?, ?> table, int index, String typeName) throws HibernateException, SQLException {
        // A null table and one flagged as null both bind SQL NULL, typed with the given array type
        // name.
        if ((table == null) || (table.isNull_booleanValue())) {
            st.setNull(index, Types.ARRAY, typeName);
            return;
        }

        PgStatement pgs = st.unwrap(PgStatement.class);
        Connection cn = pgs.getConnection();
        // createArrayOf takes the element type rather than the array type, so the name is mapped
        // first.
        Array array = cn.createArrayOf(getArrayElementTypeName(typeName), table.toArray());
        st.setArray(index, array);
    }

    @Override
    public String transformQueryString(String queryString, String paramName, String typeName) {
        // For paramName "ids", the lookahead keeps ":idsX" and ":ids$" untouched. Quoting keeps
        // regex characters and '$' in the name literal. The ":ids" inside the inserted text is not
        // rescanned.
        return queryString.replaceAll(":" + Pattern.quote(paramName) + "(?![\\w$])",
                Matcher.quoteReplacement(String.format("(select unnest(:%s) as column_value)", paramName)));
    }

    private static String getArrayElementTypeName(String arrayTypeName) {
        switch (arrayTypeName) {
            case "TYPE_NUMBER_TABLE": {
                return "NUMERIC";
            }
            case "TYPE_DATE_TABLE": {
                return "DATE";
            }
            case "TYPE_STRING_TABLE":
            case "TYPE_MEMO_TABLE":
            case "TYPE_REFSTRING_TABLE": {
                return "TEXT";
            }
            default: {
                // For example, "X#TABLE" becomes "X#TYPE", and a name without "#TABLE" passes
                // through unchanged.
                return arrayTypeName.replace("#TABLE", "#TYPE");
            }
        }
    }
}
