package ru.fentetec.platform.core.dao.hibernate;

import java.sql.Connection;
import java.sql.SQLException;

import ru.fentetec.platform.core.dao.datasource.KillableConnection;
import ru.fentetec.platform.core.dao.sql.AbstractConnectionWrapper;

/**
 * Обертка над соединением для возможности определения потребителей соединения.
 * Используется для отложенного закрытия соединения при закрытии сессии в Hibernate.
 * <p>
 * Реальное соединение закрывается в методе {@link #close()}, когда число потребителей
 * становится равным нулю.
 */
public class HibernateConnection extends AbstractConnectionWrapper implements KillableConnection {

    /**
     * Number of consumers registered via increaseUsing(). The real connection is closed only when
     * close() brings it back to exactly zero.
     */
    private int count = 0;
    private boolean alive = true;
    private Runnable onCloseAction;

    public HibernateConnection(Connection connection, Runnable onCloseAction) {
        super(connection, HibernateConnection.class, KillableConnection.class);
        this.onCloseAction = onCloseAction;
    }

    /**
     * Each consumer calls this once, and every call needs a matching close().
     */
    public void increaseUsing() {
        count++;
    }

    @Override
    public void close() throws SQLException {
        count--;
        if (count == 0) {
            // The callback runs before the inner connection is handled, and it runs even after
            // kill().
            onCloseAction.run();
            if (alive) { // после kill() реальное соединение не закрывается
                inner.close();
            }
        }
    }

    @Override
    public void kill() throws SQLException {
        // Only the first kill() is forwarded. Later calls do nothing.
        if (alive) {
            alive = false;
            // The kill reaches the wrapped connection only if that connection exposes
            // KillableConnection.
            if (inner.isWrapperFor(KillableConnection.class)) {
                inner.unwrap(KillableConnection.class).kill();
            }
        }
    }
}
