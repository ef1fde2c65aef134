/*
 * Bridges Hibernate nested-table values to Oracle JDBC collection types. test decides whether a
 * result set, statement or session factory belongs to a supported Oracle setup. nullSafeGet and
 * nullSafeSet unwrap the Oracle driver objects to read and bind ARRAY values. transformQueryString
 * rewrites a named parameter so that SQL can select from the bound collection as a table.
 */
package ru.fentetec.platform.core1;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.sql.ARRAY;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SessionFactoryImplementor;

import ru.fentetec.platform.business.runtime.type.NestedTable;
import ru.fentetec.platform.business.runtime.type.NestedTableDescriptor;
import ru.fentetec.platform.hibernate.Oracle10gCustomDialect;

/**
 * Сервис доступа к вложенным таблицам для Core1
 */
public class Core1NestedTableDescriptorService implements NestedTableDescriptor.Service {
    
    @Override
    public boolean test(Object object) {
        if (object instanceof ResultSet) {
            return CompatibilityChecker.check((ResultSet) object);
        } else if (object instanceof PreparedStatement) {
            return CompatibilityChecker.check((PreparedStatement) object);
        }
        else if (object instanceof SessionFactoryImplementor) {
            // Session factories are matched by their dialect rather than by the driver.
            return ((SessionFactoryImplementor) object).getDialect() instanceof Oracle10gCustomDialect;
        }
        return false;
    }

    @Override
    public Object[] nullSafeGet(ResultSet rs, String[] names, Object owner) throws HibernateException, SQLException {
        OracleResultSet ors = rs.unwrap(OracleResultSet.class);
        ARRAY array = ors.getARRAY(names[0]);
        // The wasNull check follows the read, as JDBC requires, so a SQL NULL collection yields
        // null rather than an empty array.
        if (array == null || ors.wasNull()) {
            return null;
        }
        return (Object[]) array.getArray();
    }

    @Override
    public void nullSafeSet(PreparedStatement st, NestedTable<?, ?> table, int index, String typeName) throws HibernateException, SQLException {
        OraclePreparedStatement ops = st.unwrap(OraclePreparedStatement.class);
        if (table == null || table.isNull_booleanValue()) {
            // The collection type name is passed so that the driver can bind a typed NULL.
            ops.setNull(index, Types.ARRAY, typeName);
        } else {
            OracleConnection oc = ops.getConnection().unwrap(OracleConnection.class);
            ARRAY array = oc.createARRAY(typeName, table.toArray());
            ops.setARRAY(index, array);
        }
    }

    @Override
    public String transformQueryString(String queryString, String paramName, String typeName) {
        // The lookahead stops a longer name from matching. For paramName "ids", ":ids" becomes
        // "table(cast(:ids as T))", while ":idsAll" is left unchanged. quoteReplacement keeps a
        // "$" in the type name literal.
        return queryString.replaceAll(":" + Pattern.quote(paramName) + "(?![\\w$])",
                Matcher.quoteReplacement(String.format("table(cast(:%s as %s))", paramName, typeName)));
    }
}
