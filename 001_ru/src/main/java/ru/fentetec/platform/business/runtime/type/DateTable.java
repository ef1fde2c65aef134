/*
 * Holds a nested table of Date values for the database collection type TYPE_DATE_TABLE, whose
 * elements travel as java.sql.Timestamp. The inner Descriptor is the Hibernate user type: it
 * builds empty DateTables and hands column reads and writes to the parent descriptor without the
 * session. bindType and getType wrap that descriptor as a Hibernate Type. fill loads the table
 * from a JDBC array, and toArray turns it back into Timestamps.
 */
package ru.fentetec.platform.business.runtime.type;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.type.Type;

import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.hibernate.util.HibernateUtil;

/**
 * Соответствует java.sql.Timestamp
 */
public class DateTable extends NestedTable<Date, DateTable> {
    private static final long serialVersionUID = 1L;

    public static class Descriptor extends NestedTableDescriptor {

        @Override
        protected DateTable newNestedTable() {
            return new DateTable();
        }

        @Override
        public Class<DateTable> returnedClass() {
            return DateTable.class;
        }

        @Override
        public Object nullSafeGet(ResultSet rs, String[] names, SessionImplementor session, Object owner) throws HibernateException, SQLException {
            return super.nullSafeGet(rs, names, owner);
        }

        @Override
        public void nullSafeSet(PreparedStatement st, Object value, int index, SessionImplementor session) throws HibernateException, SQLException {
            super.nullSafeSet(st, value, index);
        }

    }

    public DateTable() {
    }

    public DateTable(DateTable tbl) {
        assign(tbl);
    }

    @Override
    public ru.fentetec.platform.hibernate.SQLTransformer getSQLTransformer(String paramName) {
        return new NestedTableDescriptor.SQLTransformer(paramName) {
            @Override
            protected NestedTableDescriptor newDescriptor() {
                return new Descriptor();
            }
        };
    }

    @Override
    protected Timestamp[] createArray(int size) {
        return new Timestamp[size];
    }

    @Override
    protected Date createValue() {
        return new Date();
    }

    @Override
    public String getSQLTypeName() {
        return "TYPE_DATE_TABLE";
    }

    public static Type bindType() {
        return HibernateUtil.custom(Descriptor.class);
    }

    @Override
    public Type getType() {
        return bindType();
    }

    public DateTable copy() {
        return new DateTable(this);
    }

    @Override
    public void fill(Object[] array) {
        // Any earlier content is cleared before sizing. The single Number n is reused as a 1-based
        // index, so a 3-element array extends the table to 3 and fills indexes 1, 2 and 3.
        init(new Date[0]);
        ru.fentetec.platform.core.runtime.type.Number n = new ru.fentetec.platform.core.runtime.type.Number();
        // An empty array skips extension and leaves an empty table.
        if (array.length > 0) extend(n.assign(array.length));
        for (int i = 0; i < array.length; i++) {
            set(n.assign(i + 1), new Date((Timestamp) array[i]));
        }
    }

    @Override
    public Object[] toArray() {
        // A null table yields null, not an empty array.
        if (isNull_booleanValue()) return null;
        Timestamp[] result = createArray(count().getIntValue());
        int i = 0;
        ru.fentetec.platform.core.runtime.type.Number n = first();
        // Walks from first() through next() until the index is null, so elements come out in the
        // table's own order into an array sized by count().
        while (!n.isNull_booleanValue()) {
            result[i] = get(n).getValue();
            n = next(n);
            i++;
        }
        return result;
    }
}
