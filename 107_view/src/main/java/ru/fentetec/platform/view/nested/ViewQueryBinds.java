/*
 * Every typed named setter funnels into setParameter(name, val, type), which stores the pair as a
 * TypedValue under the name. Configuration and mapping calls return this unchanged, so a view that
 * chains them onto its query keeps running. Each refused call builds its exception through
 * unsupported, whose message names the refused call.
 */
package ru.fentetec.platform.view.nested;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.fentetec.platform.hibernate.Query;
import ru.fentetec.platform.hibernate.SQLQuery;
import ru.fentetec.platform.hibernate.ScrollableResults;
import ru.fentetec.platform.hibernate.StandardBasicTypes;

/**
 * Query that only collects the binds a view sets, so they can be replayed onto the real query.
 * Named values with a basic type are kept in getNamedParameters, in the order they were set, and
 * a later value under the same name replaces the earlier one. Query settings and result mappings
 * are ignored. Positional, untyped, class-typed and list binds cannot be kept as a TypedValue and
 * throw UnsupportedOperationException unless a subclass records them; so does anything that would
 * run the query, as there is no SQL text.
 */
public class ViewQueryBinds implements SQLQuery {

    /**
     * A bound value with its basic type.
     */
    public static class TypedValue {
        /**
         * Both fields are final; a TypedValue never changes after construction.
         */
        private final Object value;
        private final StandardBasicTypes type;

        public TypedValue(Object value, StandardBasicTypes type) {
            this.value = value;
            this.type = type;
        }

        public Object getValue() {
            return value;
        }

        public StandardBasicTypes getType() {
            return type;
        }
    }

    /**
     * Insertion order survives replacement: setting A, then B, then A again leaves the order A, B
     * with A's newest value.
     */
    private final Map<String, TypedValue> namedParameters = new LinkedHashMap<>();

    /**
     * Collected binds keyed by parameter name.
     */
    public Map<String, TypedValue> getNamedParameters() {
        // The live map is returned, so binds set later are visible through it.
        return namedParameters;
    }

    @Override
    public Query setParameter(String name, Object val, StandardBasicTypes type) {
        // The value is stored as given, null included; returning this lets the caller chain
        // further binds.
        namedParameters.put(name, new TypedValue(val, type));
        return this;
    }

    @Override
    public Query setBigDecimal(String name, BigDecimal number) {
        // Each typed setter only pairs its value with the matching StandardBasicTypes constant.
        return setParameter(name, number, StandardBasicTypes.BIG_DECIMAL);
    }

    @Override
    public Query setBinary(String name, byte[] val) {
        return setParameter(name, val, StandardBasicTypes.BINARY);
    }

    @Override
    public Query setDate(String name, Date date) {
        return setParameter(name, date, StandardBasicTypes.DATE);
    }

    @Override
    public Query setLong(String name, long val) {
        // The primitive long is boxed to Long when stored.
        return setParameter(name, val, StandardBasicTypes.LONG);
    }

    @Override
    public Query setString(String name, String val) {
        return setParameter(name, val, StandardBasicTypes.STRING);
    }

    @Override
    public Query setText(String name, String val) {
        return setParameter(name, val, StandardBasicTypes.TEXT);
    }

    @Override
    public Query setTime(String name, Date date) {
        return setParameter(name, date, StandardBasicTypes.TIME);
    }

    @Override
    public Query setTimestamp(String name, Date date) {
        return setParameter(name, date, StandardBasicTypes.TIMESTAMP);
    }

    @Override
    public Query setParameter(String name, Object val) {
        // With no type given there is nothing to put in a TypedValue.
        throw unsupported("untyped bind " + name);
    }

    @Override
    public Query setParameter(String name, Object val, Class<?> type) {
        throw unsupported("class-typed bind " + name);
    }

    @Override
    public Query setParameterList(String name, Collection<?> vals) {
        throw unsupported("list bind " + name);
    }

    @Override
    public Query setBigDecimal(int position, BigDecimal number) {
        // Positional binds have no name to key the map by; every int-position setter below refuses
        // in the same way.
        throw unsupported("positional bind");
    }

    @Override
    public Query setBinary(int position, byte[] val) {
        throw unsupported("positional bind");
    }

    @Override
    public Query setDate(int position, Date date) {
        throw unsupported("positional bind");
    }

    @Override
    public Query setLong(int position, long val) {
        throw unsupported("positional bind");
    }

    @Override
    public Query setParameter(int position, Object val) {
        throw unsupported("positional bind");
    }

    @Override
    public Query setParameter(int position, Object val, Class<?> type) {
        throw unsupported("positional bind");
    }

    @Override
    public Query setParameter(int position, Object val, StandardBasicTypes type) {
        throw unsupported("positional bind");
    }

    @Override
    public Query setString(int position, String val) {
        throw unsupported("positional bind");
    }

    @Override
    public Query setText(int position, String val) {
        throw unsupported("positional bind");
    }

    @Override
    public Query setTime(int position, Date date) {
        throw unsupported("positional bind");
    }

    @Override
    public Query setTimestamp(int position, Date date) {
        throw unsupported("positional bind");
    }

    @Override
    public Query setCacheRegion(String cacheRegion) {
        // Query settings have no effect on collected binds; returning this keeps chained calls
        // working.
        return this;
    }

    @Override
    public Query setCacheable(boolean cacheable) {
        return this;
    }

    @Override
    public Query setFetchSize(int fetchSize) {
        return this;
    }

    @Override
    public Query setManualFlushMode() {
        return this;
    }

    @Override
    public Query setMaxResults(int maxResults) {
        return this;
    }

    @Override
    public Query setReadOnly(boolean readOnly) {
        return this;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public SQLQuery addEntity(String alias, Class entityClass) {
        // Result mappings are dropped; the SQLQuery return type keeps SQLQuery chains intact.
        return this;
    }

    @Override
    public SQLQuery addScalar(String columnAlias, Class<?> type) {
        return this;
    }

    @Override
    public SQLQuery addScalar(String columnAlias, StandardBasicTypes type) {
        return this;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public SQLQuery addSynchronizedEntityClass(Class entityClass) {
        return this;
    }

    @Override
    public boolean hasParameter(String name) {
        // Throws even for a name already in namedParameters; the map is not consulted.
        throw unsupported("hasParameter");
    }

    @Override
    public String getQueryString() {
        // No SQL text is ever stored, so it cannot be returned.
        throw unsupported("getQueryString");
    }

    @Override
    public int executeUpdate() {
        // Running the query in any form throws; this and the five methods below behave alike.
        throw unsupported("executeUpdate");
    }

    @SuppressWarnings("rawtypes")
    @Override
    public List list() {
        throw unsupported("list");
    }

    @Override
    public ScrollableResults scroll() {
        throw unsupported("scroll");
    }

    @Override
    public ScrollableResults scrollForwardOnly() {
        throw unsupported("scrollForwardOnly");
    }

    @Override
    public Object uniqueResult() {
        throw unsupported("uniqueResult");
    }

    private static UnsupportedOperationException unsupported(String what) {
        // The prefix comes from ViewQueryBinds.class, not getClass(), so a subclass reports the
        // same name, e.g. "ViewQueryBinds only collects typed named binds: positional bind".
        return new UnsupportedOperationException(ViewQueryBinds.class.getSimpleName() + " only collects typed named binds: " + what);
    }
}
