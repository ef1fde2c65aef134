/*
 * Hibernate UserType for nested-table values stored in one SQL ARRAY column, with the
 * database-specific work delegated to Service implementations loaded once through ServiceLoader.
 * Reading, binding and query rewriting each walk the services in discovery order and use the first
 * whose test accepts the ResultSet, PreparedStatement or SQLDialect at hand; if none accepts, a
 * ServiceConfigurationError is thrown. Subclasses supply newNestedTable, which is both the
 * container filled on read and the source of the SQL type name given to services.
 */
package ru.fentetec.platform.business.runtime.type;

import java.io.Serializable;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.function.Predicate;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.usertype.UserType;

import ru.fentetec.platform.hibernate.SQLDialect;

public abstract class NestedTableDescriptor implements UserType {

    /**
     * test receives a ResultSet, a PreparedStatement or an SQLDialect, depending on the caller.
     */
    public interface Service extends Predicate<Object> {
        /**
         * Returns the element values read from the named columns, or null for an SQL NULL, in
         * which case the descriptor returns null instead of a table.
         */
        Object[] nullSafeGet(ResultSet retriever, String[] covering, Object owner) throws HibernateException, SQLException;

        void nullSafeSet(PreparedStatement assignTo, NestedTable<?, ?> wantAssign, int index, String typeName) throws HibernateException,
                                                                                                                      SQLException;

        /**
         * tableName receives the SQL type name taken from newNestedTable, not a table name.
         */
        String transformQueryString(String sql, String parameterName, String tableName);
    }

    public static abstract class SQLTransformer implements ru.fentetec.platform.hibernate.SQLTransformer {

        private String paramName;

        public SQLTransformer(String paramName) {
            super();
            this.paramName = paramName;
        }

        protected abstract NestedTableDescriptor newDescriptor();

        @Override
        public String transformQueryString(SQLDialect dialect, String queryString) {
            // A new descriptor is made on every call, so each rewrite chooses its service afresh
            // from the dialect and passes paramName unchanged.
            return newDescriptor().transformQueryString(dialect, queryString, paramName);
        }
    }

    /**
     * Filled once in the static block and only read afterwards; its order decides which service
     * wins when several accept the same argument.
     */
    private static final Collection<Service> services;

    static {
        services = new ArrayList<>();
        for (final Service s : ServiceLoader.load(Service.class)) {
            services.add(s);
        }
    }

    @Override
    public Object assemble(Serializable cached, Object owner) throws HibernateException {
        return cached;
    }

    @Override
    public Serializable disassemble(Object value) throws HibernateException {
        return (Serializable) value;
    }

    /**
     * Null stays null; any other value must be a NestedTable, or Class.cast throws
     * ClassCastException, and the result of its copy() is returned.
     */
    @Override
    public Object deepCopy(Object value) throws HibernateException {
        if (value == null) {
            return null;
        }
        return NestedTable.class.cast(value).copy();
    }

    @Override
    public Object replace(Object original, Object target, Object owner) throws HibernateException {
        // The target is ignored and a fresh copy of original is returned, as the type is mutable.
        return deepCopy(original);
    }

    /**
     * A Java null and a table whose isNull_booleanValue is true count as null-like. Two null-like
     * values match if either is a Java null, or else only if both have the same class; for
     * example, null against a null-valued table gives true. If only x is null-like, y.equals(x)
     * decides; otherwise x.equals(y) decides.
     */
    @Override
    public boolean equals(Object x, Object y) throws HibernateException {
        if (x == null || NestedTable.class.cast(x).isNull_booleanValue()) {
            if (y == null || NestedTable.class.cast(y).isNull_booleanValue()) {
                return (x == null || y == null) ? true : x.getClass().equals(y.getClass());
            } else {
                return y.equals(x);
            }
        } else {
            return x.equals(y);
        }
    }

    @Override
    public int hashCode(Object x) throws HibernateException {
        return x.hashCode();
    }

    @Override
    public boolean isMutable() {
        return true;
    }

    protected abstract NestedTable<?, ?> newNestedTable();

    @Override
    public Object nullSafeGet(ResultSet rs,
                              String[] names,
                              SessionImplementor session,
                              Object owner) throws HibernateException, SQLException {
        // The session is not used; both session-aware entry points forward to the overloads below.
        return nullSafeGet(rs, names, owner);
    }

    @Override
    public void nullSafeSet(PreparedStatement st, Object value, int index,
                            SessionImplementor session) throws HibernateException, SQLException {
        nullSafeSet(st, value, index);
    }

    /**
     * The first accepting service always returns. A null array gives null, and any other array
     * fills a new table from newNestedTable.
     */
    public Object nullSafeGet(ResultSet rs, String[] names, Object owner) throws HibernateException, SQLException {
        for (final Service service : services) {
            if (service.test(rs)) {
                NestedTable<?, ?> result = null;
                final Object[] array = service.nullSafeGet(rs, names, owner);
                if (array != null) {
                    result = newNestedTable();
                    result.fill(array);
                }
                return result;
            }
        }
        throw new ServiceConfigurationError("No one service found");
    }

    public void nullSafeSet(PreparedStatement st, Object value, int index) throws HibernateException, SQLException {
        // The cast runs before any service is chosen, so a value that is not a NestedTable fails
        // here, while null passes through to the service.
        final NestedTable<?, ?> table = NestedTable.class.cast(value);
        for (final Service service : services) {
            if (service.test(st)) {
                // A new table is built only to read the SQL type name the service needs to bind
                // the array.
                String typeName = newNestedTable().getSQLTypeName();
                service.nullSafeSet(st, table, index, typeName);
                return;
            }
        }
        throw new ServiceConfigurationError("No one service found");
    }

    @Override
    public int[] sqlTypes() {
        return new int[] { Types.ARRAY };
    }

    public String transformQueryString(SQLDialect dialect, String sql, String paramName) {
        for (final Service service : services) {
            if (service.test(dialect)) {
                String typeName = newNestedTable().getSQLTypeName();
                return service.transformQueryString(sql, paramName, typeName);
            }
        }
        throw new ServiceConfigurationError("No one service found");
    }
}
