package ru.fentetec.platform.business.runtime.type;

import java.math.BigDecimal;

import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.RowId;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.ScrollableResults;

/**
 * PL/SQL REF CURSOR over the results of a query. It is opened by assigning the scrolled results
 * and read row by row with next and get; isNotFound tells whether the last next found no row.
 */
public class RefCursor {

    protected ScrollableResults sr;
    private boolean found;
    private boolean fetched;

    /**
     * Opens the cursor on the results; a cursor still open is closed first.
     */
    public void assign(ScrollableResults results) {
        close();
        sr = results;
        fetched = false;
        found = false;
    }

    /**
     * Moves to the next row; false when there is none.
     */
    public boolean next() {
        found = sr.next();
        fetched = true;
        return found;
    }

    /**
     * The current row.
     */
    public Object[] get() {
        return sr.get();
    }

    public Boolean isOpen() {
        return Boolean.valueOf(sr != null && !sr.isClosed());
    }

    /**
     * %NOTFOUND: NULL before the first fetch, then TRUE when the last fetch found no row.
     */
    public Boolean isNotFound() {
        return fetched ? Boolean.valueOf(!found) : Boolean.NULL;
    }

    public void close() {
        if (sr != null) {
            sr.close();
            sr = null;
        }
    }

    /**
     * Stores a column value read from the results into a Number: NULL for null, numbers and
     * numeric text converted.
     */
    public static void CastJavaDataTypeToRTDataType(Object value, Number target) {
        if (value == null) {
            target.assign((BigDecimal) null);
        } else if (value instanceof BigDecimal) {
            target.assign((BigDecimal) value);
        } else if (value instanceof java.lang.Number) {
            target.assign(new BigDecimal(value.toString()));
        } else {
            target.assign(new Varchar2(value.toString()));
        }
    }

    /**
     * Stores a column value as text; see Varchar2.assign(Object).
     */
    public static void CastJavaDataTypeToRTDataType(Object value, Varchar2 target) {
        target.assign(value);
    }

    /**
     * Stores a ROWID column value in its character form.
     */
    public static void CastJavaDataTypeToRTDataType(Object value, RowId target) {
        if (value == null) {
            target.assign((String) null);
        } else if (value instanceof java.sql.RowId) {
            target.assign(new String(((java.sql.RowId) value).getBytes()));
        } else {
            target.assign(value.toString());
        }
    }
}
