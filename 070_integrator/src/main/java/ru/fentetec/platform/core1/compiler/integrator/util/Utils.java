package ru.fentetec.platform.core1.compiler.integrator.util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import ru.fentetec.platform.compiler.util.OracleSqlCursorProvider;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Nullable;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.core.runtime.util.Statement;

/**
 * Calls of the database packages for the Core1 integrator implementations.
 */
public class Utils {

    /**
     * Looked up once per class; its connection runs every call.
     */
    private static final SqlCursor.Provider cursorProvider = ServiceUtils.lookup(OracleSqlCursorProvider.class);

    private Utils() {
    }

    /**
     * Runs a block whose only placeholder is the function result, e.g.
     * "begin ? := inst_info.owner; end;", and reads it into result.
     */
    public static void execute_sql(Varchar2 sql, Nullable result) {
        call(sql, result, new Nullable[0]);
    }

    /**
     * Runs a block whose placeholders are the inputs params, in order.
     */
    public static void execute_sql(Varchar2 sql, Nullable[] params) {
        call(sql, null, params);
    }

    /**
     * Runs a block whose first placeholder is the function result and the next ones the inputs
     * params, in order; the result is read into result.
     */
    public static void execute_sql(Varchar2 sql, Nullable result, Nullable[] params) {
        call(sql, result, params);
    }

    /**
     * result is written only after the call succeeds. SQLException is rethrown as
     * CoreRuntimeException.
     */
    private static void call(Varchar2 sql, Nullable result, Nullable[] params) {
        Connection cn = cursorProvider.getConnection();
        try (CallableStatement cs = cn.prepareCall(sql.getValue())) {
            int index = 1;
            if (result != null) {
                Statement.register(cs, index++, result.getClass());
            }
            for (Nullable param : params) {
                set(cs, index++, param);
            }
            cs.executeUpdate();
            if (result != null) {
                get(cs, 1, result);
            }
        } catch (SQLException e) {
            throw new CoreRuntimeException(sql.getValue(), e);
        }
    }

    /**
     * A Java null binds as a NULL VARCHAR.
     */
    private static void set(CallableStatement cs, int index, Nullable value) {
        if (value == null || value instanceof Varchar2) {
            Statement.set(cs, index, (Varchar2) value);
        } else if (value instanceof Number) {
            Statement.set(cs, index, (Number) value);
        } else if (value instanceof Boolean) {
            Statement.set(cs, index, (Boolean) value);
        } else if (value instanceof Date) {
            Statement.set(cs, index, (Date) value);
        } else if (value instanceof Raw) {
            Statement.set(cs, index, (Raw) value);
        } else if (value instanceof Clob) {
            Statement.set(cs, index, (Clob) value);
        } else if (value instanceof Blob) {
            Statement.set(cs, index, (Blob) value);
        } else {
            throw new IllegalArgumentException("Unsupported parameter type: " + value.getClass().getName());
        }
    }

    private static void get(CallableStatement cs, int index, Nullable value) {
        if (value instanceof Varchar2) {
            Statement.get(cs, index, (Varchar2) value);
        } else if (value instanceof Number) {
            Statement.get(cs, index, (Number) value);
        } else if (value instanceof Boolean) {
            Statement.get(cs, index, (Boolean) value);
        } else if (value instanceof Date) {
            Statement.get(cs, index, (Date) value);
        } else if (value instanceof Raw) {
            Statement.get(cs, index, (Raw) value);
        } else if (value instanceof Clob) {
            Statement.get(cs, index, (Clob) value);
        } else if (value instanceof Blob) {
            Statement.get(cs, index, (Blob) value);
        } else {
            throw new IllegalArgumentException("Unsupported result type: " + value.getClass().getName());
        }
    }
}
