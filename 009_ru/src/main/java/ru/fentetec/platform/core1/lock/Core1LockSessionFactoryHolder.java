/*
 * Supplies the JDBC connection for lock sessions: only a Core1 session on a writable database
 * yields its connection, while read-only databases and other session types yield null.
 */
package ru.fentetec.platform.core1.lock;

import java.sql.Connection;
import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.lock.AbstractLockSessionFactoryHolder;
import ru.fentetec.platform.core.container.connection.session.SessionService;
import ru.fentetec.platform.core1.Core1Database;
import ru.fentetec.platform.core1.Core1SessionService;

public class Core1LockSessionFactoryHolder extends AbstractLockSessionFactoryHolder {
    @Override
    protected Connection getConnection(SessionService p_session) throws SQLException {
        if(p_session instanceof Core1SessionService) {
            Core1Database db = ((Core1SessionService) p_session).getDatabase();
            return db.isReadOnly() ? null : db.getConnection();
        }
        return null;
    }
}
