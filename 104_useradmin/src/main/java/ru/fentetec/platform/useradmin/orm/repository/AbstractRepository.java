/*
 * Base for repositories that run work inside a Hibernate session chosen by connection service
 * name, DATA or METAMODEL. Each openSession call looks up the connection service and opens or
 * reuses a session. It then hands that session's JDBC connection to the security-admin DAOs, runs
 * the caller's callback and closes the session in the finally block. On a CORE database the
 * METAMODEL session is kept in a shared field, so a DATA call nested inside it reuses the same
 * session. Callers therefore open METAMODEL first and DATA inside it. Helpers reach the DAOs and
 * the adapter through the SecadminFactory and write log entries for the current user.
 */
package ru.fentetec.platform.useradmin.orm.repository;

import static ru.fentetec.platform.useradmin.orm.configuration.properties.OrmConfigurationProperties.DatabaseType.CORE;
import static ru.fentetec.platform.useradmin.service.connection.ConnectionService.ConnectionServiceName.DATA;
import static ru.fentetec.platform.useradmin.service.connection.ConnectionService.ConnectionServiceName.METAMODEL;

import com.google.common.base.Strings;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.function.Consumer;
import java.util.function.Function;

import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.fentetec.platform.securityadmin.ISecadmin;
import ru.fentetec.platform.securityadmin.ISecurityadminAdapter;
import ru.fentetec.platform.securityadmin.IUserGroupDeployer;
import ru.fentetec.platform.securityadmin.SecadminException;
import ru.fentetec.platform.securityadmin.dao.IDao;
import ru.fentetec.platform.securityadmin.dao.IMetadataDao;
import ru.fentetec.platform.securityadmin.dao.IUadmDao;
import ru.fentetec.platform.securityadmin.license.OptionManager;
import ru.fentetec.platform.useradmin.authentication.service.AuthenticationService;
import ru.fentetec.platform.useradmin.orm.SecadminFactory;
import ru.fentetec.platform.useradmin.orm.configuration.properties.OrmConfigurationProperties.DatabaseType;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.service.connection.ConnectionService;
import ru.fentetec.platform.useradmin.service.connection.ConnectionService.ConnectionServiceName;
import ru.fentetec.platform.useradmin.service.connection.ConnectionServiceManager;
import ru.fentetec.platform.useradmin.service.connection.SQLExceptionReasonProvider;

abstract class AbstractRepository {

    private static final Logger log = LoggerFactory.getLogger(AbstractRepository.class);

    private final ConnectionServiceManager connectionServiceManager;
    private final SecadminFactory secadminFactory;
    /**
     * Holds the session of the METAMODEL call now running on a CORE database, or null. It is read
     * and written only inside the synchronized openSession.
     */
    private Session sessionMetaModel;

    protected AbstractRepository(ConnectionServiceManager connectionServiceManager,
                                 SecadminFactory secadminFactory) {

        this.connectionServiceManager = connectionServiceManager;
        this.secadminFactory = secadminFactory;
    }

    /**
     * Wraps the consumer in a function that returns null, so the call lands on the synchronized
     * form below.
     */
    public void openDataSession(Consumer<Session> sessionConsumer) throws RepositoryException {
        openSession(DATA, session -> {
            sessionConsumer.accept(session);
            return null;
        });
    }

    public void openMetamodelSession(Consumer<Session> sessionConsumer) throws RepositoryException {
        openSession(METAMODEL, session -> {
            sessionConsumer.accept(session);
            return null;
        });
    }

    public void openSession(ConnectionServiceName connectionServiceName,
                            Consumer<Session> sessionConsumer) throws RepositoryException {
        openSession(connectionServiceName, session -> {
            sessionConsumer.accept(session);
            return null;
        });
    }

    /**
     * The method is synchronized on the repository instance, so threads take turns over the shared
     * session field. A nested call from the same thread re-enters the monitor. Any exception from
     * DAO setup or from the callback, including a RepositoryException thrown inside it, leaves
     * wrapped in a new RepositoryException.
     */
    public synchronized <T> T openSession(ConnectionServiceName connectionServiceName,
                                          SessionFunction<T> sessionFunction) throws RepositoryException {
        var connectionService = connectionServiceManager.get(connectionServiceName);
        log.info("connectionServiceName: " + connectionServiceName.getConnectionServiceName());
        log.info("connectionService: " + connectionService);
        var sessionFactory = connectionService.getSessionFactory();
        // Reuse happens only for a DATA call on CORE while a stored METAMODEL session is still
        // open. The null test in isSessionMetaModel runs first, so isOpen is never called on null.
        // Every other call opens a fresh session.
        var session =
                isSessionMetaModel(connectionServiceName, connectionService.getDatabaseType()) && sessionMetaModel.isOpen()
                        ? sessionMetaModel
                        : sessionFactory.openSession();
        try {
            session.doWork(connection -> {
                try {
                    initDao(connectionService, connection);
                } catch (SQLException e) {
                    throw new RepositoryException(SQLExceptionReasonProvider.getReason(e).getMessage(), e);
                }
            });
            // The session is stored only after DAO setup succeeds. If setup fails, the field is
            // left unchanged and the finally block closes the fresh session.
            if (connectionServiceName == METAMODEL && connectionService.getDatabaseType() == CORE) {
                sessionMetaModel = session;
            }
            return sessionFunction.apply(session);
        } catch (Exception e) {
            throw new RepositoryException(SQLExceptionReasonProvider.getReason(e).getMessage(), e);
        } finally {
            // A reused session belongs to the METAMODEL call that opened it. A nested DATA call
            // leaves it open, and the METAMODEL call clears the field and closes the session.
            if (session != sessionMetaModel) {
                session.close();
            } else if (connectionServiceName == METAMODEL) {
                // The field is cleared before closing, so a later DATA call cannot pick up the
                // closed session.
                sessionMetaModel = null;
                session.close();
            }
        }
    }

    private boolean isSessionMetaModel(ConnectionServiceName connectionServiceName,
                                       DatabaseType databaseType) {
        // On database types other than CORE, DATA and METAMODEL calls always get separate
        // sessions.
        return sessionMetaModel != null && connectionServiceName == DATA && databaseType == CORE;
    }

    /**
     * On CORE one connection serves both DAOs. Otherwise each service name feeds only its own DAO,
     * so after a METAMODEL call with a nested DATA call, the metadata DAO keeps the METAMODEL
     * connection and the uadm DAO gets the DATA one.
     */
    private void initDao(ConnectionService connectionService, Connection connection) throws SQLException {
        log.info(String.valueOf(connectionService.getDatabaseType()));
        if (connectionService.getDatabaseType() == CORE) {
            log.info(connectionService.getProperties().getDialect());
            log.info(connectionService.getProperties().getDriver());
            log.info(connectionService.getProperties().getUrl());
            log.info(connectionService.getProperties().getSchema());
            log.info(connectionService.getProperties().getUsername());
            log.info(connectionService.getProperties().getSchemaname());
            // A null schema becomes an empty string. Then every run of characters other than ASCII
            // letters, digits and underscore is removed, so "app-db.v2" is set as "appdbv2".
            String schema = Strings.nullToEmpty(connectionService.getProperties().getSchema())
                    .replaceAll("[^A-Za-z0-9_]+", "");
            connection.setSchema(schema);
            getUadmDao().setConnection(connection);
            getMetadataDao().setConnection(connection);
        } else {
            if (connectionService.getServiceName() == DATA) {
                getUadmDao().setConnection(connection);
            } else {
                getMetadataDao().setConnection(connection);
            }
        }
    }

    protected IUadmDao getUadmDao() {
        // Requires the adapter's ISecadmin to implement IDao; otherwise the cast throws
        // ClassCastException.
        return ((IDao) getSecadmin()).getUadmDao();
    }

    protected IMetadataDao getMetadataDao() {
        return ((IDao) getSecadmin()).getMetadataDao();
    }

    protected ISecadmin getSecadmin() {
        return getAdapter().getSecadmin();
    }

    protected OptionManager getOptionManager() {
        return getAdapter().getOptionManager();
    }

    protected IUserGroupDeployer getUserGroupDeployer() {
        return getAdapter().getUserGroupDeployer();
    }

    private ISecurityadminAdapter getAdapter() {
        return secadminFactory.get();
    }

    protected void writeLog(String message) throws RepositoryException {
        var username = AuthenticationService.getUsername();

        try {
            getUadmDao().writeLog(username, null, message, null);
        } catch (SecadminException e) {
            throw new RepositoryException(e.getMessage(), e);
        }
    }

    /**
     * Formats the message before logging it, so "%s removed" with "admin" logs "admin removed". A
     * call with only a message resolves to the single-argument overload and is not formatted.
     */
    protected void writeLog(String message, Object... params) throws RepositoryException {
        writeLog(String.format(message, params));
    }

    /**
     * A session callback with a result. Being also a Consumer, it is the more specific choice for a
     * lambda that fits both openSession forms, so such a lambda gives its result.
     */
    @FunctionalInterface
    public interface SessionFunction<T> extends Function<Session, T>, Consumer<Session> {
        /**
         * Meets the Consumer contract by running apply and dropping its result, which leaves apply
         * as the only abstract method.
         */
        @Override
        default void accept(Session session) {
            apply(session);
        }
    }
}
