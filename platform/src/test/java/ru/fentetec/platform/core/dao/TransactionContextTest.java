/*
 * Checks the platform's transactions on the local PostgreSQL: commit, rollback and revoke,
 * savepoints, autonomous blocks, the dialect's result types and the pooled data source lookup. A
 * DAO on unit main takes its session factory from ScratchSessionFactoryHolder's static field and
 * runs native SQL against a scratch table. Class setup creates that table and teardown drops it.
 * Each test starts with the table empty and ends with any transaction context revoked.
 * committedIds reads over a separate DriverManager connection, so it sees only committed rows.
 */
package ru.fentetec.platform.core.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.core.container.ContainerBootstrap;
import ru.fentetec.platform.core.dao.datasource.KillableConnection;
import ru.fentetec.platform.core.dao.datasource.impl.ObjectNotFoundException;
import ru.fentetec.platform.core.dao.datasource.tomcat.TomcatPoolDataSource;
import ru.fentetec.platform.core.dao.datasource.tomcat.TomcatPoolDataSourceLookup;
import ru.fentetec.platform.hibernate.SessionFactory;

/**
 * The container as the settings of platform/src/main/resources start it on the local PostgreSQL:
 * the sessions of a DAO on the unit "main" work inside the platform's transactions. A scratch table
 * is created and dropped over a connection of its own, which also shows what was really committed.
 */
public class TransactionContextTest {

    /**
     * Session factory of the unit "main" without mappings (registered in the test resources).
     */
    public static class ScratchSessionFactoryHolder extends AbstractSessionFactoryHolder {

        /**
         * Static so the anonymous DAO in startContainer reads the same factory the holder stores;
         * it stays null until setSessionFactory runs.
         */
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

        /**
         * Empty: no mappings are added, because the tests use native SQL only.
         */
        @Override
        protected void doBuildSessionFactory(Configuration configuration) {
        }
    }

    private static DAO dao;

    private static org.apache.tomcat.jdbc.pool.DataSource pool;

    @BeforeClass
    public static void startContainer() throws SQLException {
        ContainerBootstrap.initalizeContainer();
        // getSessionFactory is overridden so this DAO's sessions come from the holder's factory.
        dao = new DAO(CDAContainer.get().getDatabaseUnit("main")) {
            @Override
            protected SessionFactory getSessionFactory() {
                return ScratchSessionFactoryHolder.sessionFactory;
            }
        };
        // The underlying Tomcat pool is kept for its active count and for its URL and credentials,
        // which execute and committedIds use to connect outside the pool.
        pool = new TomcatPoolDataSourceLookup().getDataSource("main").unwrap(TomcatPoolDataSource.class)
                .getPoolDataSource();
        // Dropping first stops a table left by an aborted run from making the create fail.
        execute("drop table if exists dao_scratch", "create table dao_scratch (id int primary key)");
    }

    @AfterClass
    public static void stopContainer() throws SQLException {
        execute("drop table if exists dao_scratch");
        ContainerBootstrap.shutdownContainer();
    }

    @Before
    public void emptyTable() throws SQLException {
        // Runs on its own auto-commit connection, so each test starts with an empty table whatever
        // the last one committed.
        execute("delete from dao_scratch");
    }

    @After
    public void revokeLeftContext() {
        // Revoking after each test discards a context that a failed test left open, so the next
        // establish starts with none.
        TransactionContext.revoke();
    }

    @Test
    public void commitPersistsRollbackAndRevokeDiscard() throws Exception {
        TransactionContext.establish();
        insert(1);
        // The count inside the session includes the uncommitted row.
        assertEquals(1, countInSession());
        TransactionContext.get().commitTransaction();

        // After the commit the same context keeps working, and this insert belongs to a new
        // transaction.
        insert(2);
        assertEquals(2, countInSession());
        TransactionContext.get().rollbackTransaction();
        // The rollback removes only id 2: the session count is back to 1 and other connections see
        // just [1].
        assertEquals(1, countInSession());
        assertEquals(Arrays.asList(1), committedIds());

        insert(3);
        // Revoking with id 3 uncommitted discards it: no context is current, and the committed
        // rows are still just [1].
        TransactionContext.revoke();
        assertNull(TransactionContext.get());
        assertEquals(Arrays.asList(1), committedIds());
    }

    @Test
    public void rollbackToSavepointUndoesLaterWorkOnly() throws Exception {
        TransactionContext.establish();
        TransactionContext context = TransactionContext.get();
        insert(10);
        context.setSavepoint("a");
        insert(11);
        // Undoes insert 11 only; 10 was written before the savepoint and stays.
        context.rollbackToSavepoint("a");
        try {
            // An unknown savepoint name raises InvalidSavepointException carrying that name, and
            // the transaction can still be committed afterwards.
            context.rollbackToSavepoint("b");
            fail("rolled back to a savepoint that was never set");
        }
        catch (InvalidSavepointException e) {
            assertEquals("b", e.getSavepointName());
        }
        context.commitTransaction();
        assertEquals(Arrays.asList(10), committedIds());
    }

    @Test
    public void autonomousBlockCommitsApartFromTheOuterTransaction() throws Exception {
        TransactionContext.establish();
        TransactionContext outer = TransactionContext.get();
        insert(20);
        // The block runs in its own context: its commit persists 21 while 20 stays pending in the
        // outer transaction.
        TransactionContext.executeAutonomously(() -> {
            try {
                insert(21);
                TransactionContext.get().commitTransaction();
            }
            catch (TransactionWarningException e) {
                // The block may not throw this checked exception, so it is rethrown unchecked.
                throw new IllegalStateException(e);
            }
        });
        // Once the block ends, the outer context is current again on this thread.
        assertSame(outer, TransactionContext.get());
        outer.rollbackTransaction();
        // Only 21 reached the database; rolling back the outer transaction dropped 20.
        assertEquals(Arrays.asList(21), committedIds());
    }

    /**
     * DialectResolver picks the platform's PostgreSQL dialect, whose types read untyped result
     * columns: integers as BigDecimal, DATE as java.sql.Date, TIME and TIMESTAMP as Timestamp.
     */
    @Test
    public void nativeColumnsTakeThePlatformDialectTypes() {
        TransactionContext.establish();
        Object[] row = (Object[]) dao.createSQLQuery(
                "select cast(42 as bigint), date '2024-02-29', timestamp '2024-02-29 23:59:58', time '10:20:30'")
                .uniqueResult();
        // A BigDecimal, not a Long, even though the column is cast to bigint.
        assertEquals(new BigDecimal(42), row[0]);
        assertEquals(java.sql.Date.valueOf("2024-02-29"), row[1]);
        assertEquals(Timestamp.valueOf("2024-02-29 23:59:58"), row[2]);
        // Only the class is checked for the time column, because a Timestamp's date part is not
        // fixed by a bare time.
        assertEquals(Timestamp.class, row[3].getClass());
    }

    @Test
    public void lookupHandsOutAndTakesBackPooledConnections() throws SQLException {
        DataSource ds = new TomcatPoolDataSourceLookup().getDataSource("main");
        // The baseline is read first, since other pooled connections may already be active.
        int active = pool.getNumActive();
        try (Connection cn = ds.getConnection()) {
            assertEquals(active + 1, pool.getNumActive());
            // isWrapperFor being true means the connection handed out is, or wraps, a
            // KillableConnection.
            assertTrue(cn.isWrapperFor(KillableConnection.class));
            assertTrue(cn.isValid(3));
        }
        // Closing the connection returns it to the pool, bringing the active count back to the
        // baseline.
        assertEquals(active, pool.getNumActive());
        try {
            // An alias that is not configured throws ObjectNotFoundException instead of returning
            // a data source.
            new TomcatPoolDataSourceLookup().getDataSource("missing");
            fail("an unknown alias gave a data source");
        }
        catch (ObjectNotFoundException e) {
            // expected
        }
    }

    private static void insert(int id) {
        // The positional parameter index starts at 0 here, unlike JDBC setters, which start at 1.
        dao.createSQLQuery("insert into dao_scratch (id) values (?)").setParameter(0, id).executeUpdate();
    }

    private static int countInSession() {
        // Cast to java.lang.Number, since the dialect returns the count as a BigDecimal.
        return ((Number) dao.createSQLQuery("select count(*) from dao_scratch").uniqueResult()).intValue();
    }

    /**
     * The ids that other connections see, read over a connection outside the pool.
     */
    private static List<Integer> committedIds() throws SQLException {
        List<Integer> ids = new ArrayList<>();
        try (Connection cn = DriverManager.getConnection(pool.getUrl(), pool.getUsername(), pool.getPassword());
                Statement st = cn.createStatement();
                ResultSet rs = st.executeQuery("select id from dao_scratch order by id")) {
            while (rs.next()) {
                ids.add(rs.getInt(1));
            }
        }
        return ids;
    }

    private static void execute(String... statements) throws SQLException {
        // The statements run in order on one auto-commit connection outside the pool, so the DDL
        // and cleanup take effect at once and stay out of any platform transaction.
        try (Connection cn = DriverManager.getConnection(pool.getUrl(), pool.getUsername(), pool.getPassword());
                Statement st = cn.createStatement()) {
            for (String sql : statements) {
                st.execute(sql);
            }
        }
    }

}
