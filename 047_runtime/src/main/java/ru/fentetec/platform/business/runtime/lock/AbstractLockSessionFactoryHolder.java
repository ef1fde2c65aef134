package ru.fentetec.platform.business.runtime.lock;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;

import ru.fentetec.platform.core.container.connection.AppAdm;
import ru.fentetec.platform.core.container.connection.session.SessionService;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.dao.SessionFactoryBuilder;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.hibernate.SessionFactory;
import ru.fentetec.platform.hibernate.SessionFactoryConfiguration;

/**
 * Builds the session factory of the form locks (FrmLock) that LockDAO uses. A subclass tells
 * which session services give a connection for the build; the first database of the container
 * whose session service gives one is used. The factory is built once and shared by all holders.
 */
public abstract class AbstractLockSessionFactoryHolder implements SessionFactoryBuilder {

    public static final String MAPPING_RESOURCE = "ru/fentetec/platform/business/runtime/lock/FrmLock.hbm.xml";

    private static volatile SessionFactory sessionFactory;

    /**
     * Null until a holder has built the factory.
     */
    static SessionFactory getLockSessionFactory() {
        return sessionFactory;
    }

    /**
     * A connection to the database of the session service, or null when this holder does not
     * serve it.
     */
    protected abstract Connection getConnection(SessionService p_session) throws SQLException;

    @Override
    public void buildSessionFactory() {
        synchronized (AbstractLockSessionFactoryHolder.class) {
            if (sessionFactory != null) {
                return;
            }
            try (Connection connection = findConnection()) {
                if (connection == null) {
                    return;
                }
                SessionFactoryConfiguration configuration = ServiceUtils.lookup(SessionFactoryConfiguration.Provider.class).get();
                configuration.loadMappingResource(MAPPING_RESOURCE);
                sessionFactory = configuration.configureAndBuildSessionFactory(connection);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private Connection findConnection() throws SQLException {
        for (Iterator<Database> i = CDAContainer.get().getAllDatabases().iterator(); i.hasNext();) {
            SessionService session = AppAdm.getSessionService(i.next());
            if (session != null) {
                Connection connection = getConnection(session);
                if (connection != null) {
                    return connection;
                }
            }
        }
        return null;
    }
}
