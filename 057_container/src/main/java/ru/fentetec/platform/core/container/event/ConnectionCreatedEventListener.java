package ru.fentetec.platform.core.container.event;

import java.sql.SQLException;

/**
 * Registered through META-INF/services; see EventListeners. The model generator writes one
 * implementation per business model (ConnectionCreatedEventListenerImpl).
 */
public interface ConnectionCreatedEventListener {

    void onConnectionCreated(ConnectionCreatedEvent event) throws SQLException;

}
