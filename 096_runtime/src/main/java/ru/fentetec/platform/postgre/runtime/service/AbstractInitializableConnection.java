/*
 * Base for connection wrappers that run a teardown call on the database when a session is
 * finished. Subclasses supply the SQL for setting up and tearing down the session. finit prepares
 * the teardown text as a callable statement and executes it. Any SQLException is logged at debug
 * level when that is enabled and then rethrown as a DataAccessException that carries the driver
 * message.
 */
package ru.fentetec.platform.postgre.runtime.service;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.connection.session.initialization.InitializableConnection;
import ru.fentetec.platform.core.container.dao.DataAccessException;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public abstract class AbstractInitializableConnection extends AbstractSidAwareConnection implements InitializableConnection {
    private static final ILogger LOGGER = Logger.getLogger(AbstractInitializableConnection.class);

    protected AbstractInitializableConnection(final Connection inner) {
        super(inner, InitializableConnection.class);
    }
    protected abstract String getInitSessionQuery();
    protected abstract String getFinitSessionQuery();

    @Override
    public void finit(final InitSessionLevel currentLevel, final boolean temporarily) {
        // The statement is closed by try-with-resources whether execution succeeds or throws, so a
        // failed teardown does not leak it.
        try (final CallableStatement cs = prepareCall(getFinitSessionQuery())) {
            cs.execute();
        }
        catch (final SQLException e) {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("finitSession error: " + e.getMessage());
            }
            // The original SQLException is kept as the cause, so the driver's error details are
            // still available to callers.
            throw new DataAccessException("finitSession error: " + e.getMessage(), e);
        }
    }
}
