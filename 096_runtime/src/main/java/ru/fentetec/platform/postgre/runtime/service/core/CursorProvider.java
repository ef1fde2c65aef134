/*
 * Gives SqlCursor the JDBC connection bound to the calling thread. setConnection must run on that
 * same thread before getConnection, which otherwise returns null.
 */
package ru.fentetec.platform.postgre.runtime.service.core;

import java.sql.Connection;

import ru.fentetec.platform.core.runtime.sql.SqlCursor;

public class CursorProvider extends SqlCursor.AbstractCursorProvider {

    private static ThreadLocal<Connection> threadLocalConnection = new ThreadLocal<>();

    public static void setConnection(Connection connection) {
        threadLocalConnection.set(connection);
    }

    @Override
    public Connection getConnection() {
        return threadLocalConnection.get();
    }

}
