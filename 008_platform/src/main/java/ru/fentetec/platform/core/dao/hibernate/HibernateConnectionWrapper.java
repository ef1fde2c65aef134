package ru.fentetec.platform.core.dao.hibernate;

import java.sql.Connection;

import ru.fentetec.platform.core.dao.sql.AbstractConnectionWrapper;

/**
 * The connection that HibernateConnectionProvider hands to a session. It is empty when handed out:
 * SessionManager points it at the shared connection of the session's database unit each time the
 * session obtains it. Closing it closes that connection, which counts its users.
 */
public class HibernateConnectionWrapper extends AbstractConnectionWrapper {

    public HibernateConnectionWrapper() {
        super(null);
    }

    public void setWrappedConnection(Connection connection) {
        inner = connection;
    }

}
