/*
 * Gives each thread its own JDBC connection and creates cursors that translate one specific
 * database error. A connection stored with setConnection is the one getConnection returns on that
 * same thread. get asks the base provider to create cursors of the IgniteCursor type.
 */
package ru.fentetec.platform.dbi.compiler.integrator.util;

import java.sql.Connection;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.DupValOnIndexException;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;

public class IgniteCursorProvider extends SqlCursor.AbstractCursorProvider {
    
    public static class IgniteCursor extends SqlCursor {

        public IgniteCursor(Connection connection) {
            super(connection);
        }

        @Override
        public void open(boolean query) {
            try {
                super.open(query);
            }catch (CoreRuntimeException e) {
                // A failure matching -4001 is rethrown as DupValOnIndexException without the
                // original exception attached; any other CoreRuntimeException propagates
                // unchanged.
                if (e.equalsTo(-4001)) {
                    throw new DupValOnIndexException();
                }
                throw e;
            }
        }

    }
   
    
    /**
     * Static and per thread: a thread that never called setConnection gets null from
     * getConnection.
     */
    private static ThreadLocal<Connection> threadLocalConnection = new ThreadLocal<Connection>();
    
    public static void setConnection(Connection connection) {
        threadLocalConnection.set(connection);
    }
    

    @Override
    public Connection getConnection() {
        return threadLocalConnection.get();
    }

    @Override
    public SqlCursor get() {
        return super.get(IgniteCursor.class);
    }
    

}
