/*
 * Wraps a Table and delegates to it for storage, keys, extension, trimming and deletion; the Table
 * is built from a prototype element that a subclass supplies. Subclasses also provide a typed
 * array factory and the SQL type name. At class load, every NestedTableService found through
 * ServiceLoader is collected, and getSQLTransformer uses the first one that accepts the dialect to
 * rewrite queries for a parameter of this type. fill and toArray convert between Java arrays and
 * 1-based keys.
 */
package ru.fentetec.platform.business.runtime.type;

import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

import ru.fentetec.platform.core.runtime.exception.NoDataFoundException;
import ru.fentetec.platform.core.runtime.type.ArrayEx;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Table;
import ru.fentetec.platform.core.runtime.util.Statement;
import ru.fentetec.platform.hibernate.SQLDialect;
import ru.fentetec.platform.hibernate.SQLTransformer;

/**
 * Вложенная таблица
 *
 * @param <R> тип элемента таблицы
 * @param <T> тип самой таблицы
 */
public abstract class NestedTable<R, T extends NestedTable<R, T>> implements ArrayEx<R, T> {
    private static final long serialVersionUID = 1L;

    /**
     * Static list shared by all nested tables and filled once in the static block below, in
     * ServiceLoader iteration order; it may be empty.
     */
    private static final Collection<NestedTableService> services = new ArrayList<>();

    static {
        ServiceLoader.load(NestedTableService.class).forEach(services::add);
    }

    /**
     * This initializer calls the abstract createValue during construction, before a subclass's own
     * fields are initialized, so an override must not rely on them.
     */
    Table<R> tbl = new Table<>(createValue());

    public NestedTable() {
    }

    protected abstract R createValue();

    protected abstract Object[] createArray(int size);

    public abstract String getSQLTypeName();

    public SQLTransformer getSQLTransformer(final String paramName) {
        return new SQLTransformer() {

            @Override
            public String transformQueryString(SQLDialect dialect, String queryString) {
                return transformQueryString(dialect, queryString, paramName);
            }

            public String transformQueryString(SQLDialect dialect, String queryString, String paramName) {

                // The first service that accepts the dialect wins. If none does, the error is
                // raised when a query is transformed, not when the transformer is created.
                for (NestedTableService service : services) {
                    if (service.test(dialect)) {
                        String typeName = NestedTable.this.getSQLTypeName();
                        return service.transformQueryString(queryString, paramName, typeName);
                    }
                }

                throw new ServiceConfigurationError("No one service found");
            }

        };
    }

    @Override
    public Boolean isNull() {
        return tbl.isNull();
    }

    @Override
    public boolean isNull_booleanValue() {
        return tbl.isNull_booleanValue();
    }

    @Override
    public T assign(T other) {
        // A null argument is passed to the inner table's assign as null; otherwise the other
        // table's inner Table is assigned. Either way this object is returned for chaining.
        if (other == null) {
            tbl.assign(null);
        } else {
            tbl.assign(other.tbl);
        }
        return (T) this;
    }

    @Override
    public T init(@SuppressWarnings("unchecked") R... rows) {
        tbl.init(rows);
        return (T) this;
    }

    @Override
    public void extend() {
        tbl.extend();
    }

    @Override
    public void extend(Number num) {
        tbl.extend(num);
    }

    @Override
    public void extend(Number num, Number key) {
        tbl.extend(num, key);
    }

    @Override
    public void trim() {
        tbl.trim();
    }

    @Override
    public void trim(Number num) {
        tbl.trim(num);
    }

    /**
     * Resets the table through init with no rows, then extends it by the array length and stores
     * element i at key i+1. For example, three elements go to keys 1, 2 and 3; an empty array only
     * resets the table.
     */
    public void fill(Object[] array) {
        init();
        Number n = new Number();
        if (array.length > 0) {
            extend(n.assign(array.length));
        }
        
        for (int i = 0; i < array.length; i++) {
           set(n.assign(i+1), (R)array[i]); 
        }
    }
    
    @Override
    public Object[] toArray() {
        // A null table yields null rather than an empty array. Otherwise, slots are filled in
        // iteration order from first through next, so array positions follow that order rather
        // than the key values.
        if (isNull_booleanValue()) {
            return null;
        }
        Object[] result = createArray(count().getIntValue());
        int i = 0;
        for(Number n = first(); !n.isNull_booleanValue(); n = next(n), i++) {
            result[i] = get(n);
        }

        return result;
    }

    @Override
    public Number count() {
        return tbl.count();
    }

    @Override
    public void delete(Number key) {
        tbl.delete(key);
    }

    @Override
    public void delete(Number from, Number to) {
        tbl.delete(from, to);
    }

    @Override
    public void delete() {
        tbl.delete();
    }

    @Override
    public Boolean exists(Number key) {
        return tbl.exists(key);
    }

    @Override
    public Boolean hasMember(R element) {
        return tbl.hasMember(element);
    }

    @Override
    public Number first() {
        return tbl.first();
    }

    /**
     * Возвращает элемент таблицы.
     *
     * @param key ключ элемента
     */
    @Override
    public R get(Number key) {
        return tbl.get(key);
    }

    /**
     * Возвращает элемент таблицы.
     *
     * @param key    ключ элемента
     * @param create если указано true, то значение будет создано, если оно отсутствует
     */
    @Override
    public R get(Number key, boolean create) {
        return tbl.get(key, create);
    }

    @Override
    public Number last() {
        return tbl.last();
    }

    @Override
    public Number next(Number key) {
        return tbl.next(key);
    }

    @Override
    public Number prior(Number key) {
        return tbl.prior(key);
    }

    @Override
    public R set(Number key, R row) {
        return tbl.set(key, row);
    }

    @Override
    public Number limit() {
        return tbl.limit();
    }


    /**
     * T erases to NestedTable, so the cast only rejects objects that are not NestedTables. Two
     * null tables are equal, and one null table is not. Counts must match, then each key's element
     * must be equal. A key missing in the other table raises NoDataFoundException, which yields
     * false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }

        @SuppressWarnings("unchecked")
        T t;
        try {
            t = (T) obj;
        } catch (ClassCastException e) {
            return false;
        }
        if (isNull_booleanValue()) {
            return t.isNull_booleanValue();
        }
        if (t.isNull_booleanValue()) {
            return false;
        }
        if (!count().eq(t.count()).booleanValue()) {
            return false;
        }
        for (Number k = first(); !k.isNull_booleanValue(); k = next(k)) {
            R r1 = get(k);
            R r2;
            try {
                r2 = t.get(k);
            } catch (NoDataFoundException e) {
                return false;
            }
            if (!r1.equals(r2)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Writes this table into the statement's column as the given SQL type, via Statement.set.
     */
    void setTable(String sqlTypeName, PreparedStatement ps, int column) {
        Statement.set(ps, column, this, sqlTypeName);
    }

}
