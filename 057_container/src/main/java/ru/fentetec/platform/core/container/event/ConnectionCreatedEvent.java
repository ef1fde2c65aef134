package ru.fentetec.platform.core.container.event;

import java.sql.Connection;

/**
 * Fired when a new database connection has been prepared for use.
 */
public class ConnectionCreatedEvent {

    private final Connection connection;

    public ConnectionCreatedEvent(Connection connection) {
        this.connection = connection;
    }

    public Connection getConnection() {
        return connection;
    }

}
