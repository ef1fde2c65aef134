/*
 * Does the same thread-bound connection lookup as CursorProvider, but in its own ThreadLocal and
 * as an OracleSqlCursorProvider. A thread can therefore hold a connection here apart from the one
 * in CursorProvider, and a thread that never set one gets null.
 */
package ru.fentetec.platform.postgre.runtime.service.core;

import java.sql.Connection;

import ru.fentetec.platform.compiler.util.OracleSqlCursorProvider;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;

public class OracleDictionaryCursorProvider extends SqlCursor.AbstractCursorProvider implements OracleSqlCursorProvider {

    private static ThreadLocal<Connection> threadLocalConnection = new ThreadLocal<>();

    public static void setConnection(Connection connection) {
        threadLocalConnection.set(connection);
    }

    @Override
    public Connection getConnection() {
        return threadLocalConnection.get();
    }
}
