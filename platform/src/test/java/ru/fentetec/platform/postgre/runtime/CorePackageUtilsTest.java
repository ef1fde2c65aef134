package ru.fentetec.platform.postgre.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.business.runtime.core.utils;
import ru.fentetec.platform.core.container.ContainerBootstrap;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.dao.AbstractSessionFactoryHolder;
import ru.fentetec.platform.core.dao.DatabaseUnit;
import ru.fentetec.platform.hibernate.SessionFactory;

/**
 * The utils facade reaches the PostgreSQL core package registered for it, which asks the server
 * of the current connection for its session id.
 */
public class CorePackageUtilsTest {

    /**
     * Session factory of the unit "main" without mappings (registered in the test resources).
     */
    public static class MainSessionFactoryHolder extends AbstractSessionFactoryHolder {

        static SessionFactory sessionFactory;

        @Override
        protected DatabaseUnit getDatabaseUnit() {
            return CDAContainer.get().getDatabaseUnit("main");
        }

        @Override
        protected SessionFactory getSessionFactory() {
            return sessionFactory;
        }

        @Override
        protected void setSessionFactory(SessionFactory sf) {
            sessionFactory = sf;
        }

        @Override
        protected void doBuildSessionFactory(Configuration configuration) {
        }
    }

    /**
     * A local session on an operation whose DAO opens sessions of the unit "main" (the test
     * resources' session factory without mappings).
     */
    @BeforeClass
    public static void establish() {
        ContainerBootstrap.initalizeContainer();
        OperationContext.establish(new DAO(CDAContainer.get().getDatabaseUnit("main")) {
            @Override
            protected SessionFactory getSessionFactory() {
                return MainSessionFactoryHolder.sessionFactory;
            }
        });
        SessionContext.establishLocal();
    }

    @AfterClass
    public static void revoke() {
        try {
            OperationContext.revoke();
        } finally {
            ContainerBootstrap.shutdownContainer();
        }
    }

    @Test
    public void sessionIdIsTheServerSessionOfTheCurrentConnection() throws Exception {
        String id = utils.session_id().getValue();
        assertTrue(id, id.matches("[0-9a-f]+\\.[0-9a-f]+"));

        try (Statement st = OperationContext.get().getCurrentConnection().createStatement();
             ResultSet rs = st.executeQuery("select to_hex(pg_backend_pid())")) {
            rs.next();
            assertEquals(rs.getString(1), id.substring(id.indexOf('.') + 1));
        }
        // The same session keeps its id.
        assertEquals(id, utils.session_id().getValue());
    }
}
