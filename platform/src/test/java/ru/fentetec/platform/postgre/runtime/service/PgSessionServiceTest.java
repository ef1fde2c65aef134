/*
 * On a local session, opens application sessions for test users through AppAdm and checks that the
 * PostgreSQL session service sees them. A connection initialised at heavy level must record its
 * backend pid as the session's sid and clear it on finit. Initialising for a deleted session must
 * fail with NO_SUCH_SESSION, and a lock must belong to its session until the session closes. SQL
 * errors must map to platform exceptions. db is resolved once, after the session opens, and shared
 * by all tests. After each test the transaction is rolled back and any open AppAdm is closed.
 */
package ru.fentetec.platform.postgre.runtime.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ServiceLoader;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.business.runtime.lock.LockManager;
import ru.fentetec.platform.core.container.LocalSession;
import ru.fentetec.platform.core.container.connection.AppAdm;
import ru.fentetec.platform.core.container.connection.AppSrv;
import ru.fentetec.platform.core.container.connection.session.SessionService;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.connection.session.initialization.InitializableConnection;
import ru.fentetec.platform.core.container.connection.session.initialization.InitializableConnectionService;
import ru.fentetec.platform.core.container.util.ExceptionHelper;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.dao.DatabaseType;
import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.core.runtime.exception.ZeroDivideException;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.orm.Core1User;
import ru.fentetec.platform.postgre.runtime.service.postgre.PgSessionService;

/**
 * The PostgreSQL session, connection and lock services as the container finds them for the
 * database of the unit "main", on the local PostgreSQL with the shipped schema.
 */
public class PgSessionServiceTest {

    private static Database db;

    @BeforeClass
    public static void establish() {
        LocalSession.open();
        db = CDAContainer.get().getDatabaseUnit("main").getDatabase(DatabaseType.getDefault());
    }

    @AfterClass
    public static void revoke() {
        LocalSession.close();
    }

    /**
     * A failed statement leaves the transaction of the operation aborted: each test starts afresh.
     */
    @After
    public void rollback() {
        // The rollback comes first. AppAdm is closed only if it exists and is still open, so a
        // test that closed it itself is not closed twice.
        TransactionContext.get().rollbackTransaction();
        AppAdm adm = AppAdm.get(db);
        if (adm != null && adm.isOpened()) {
            adm.closeQuietly();
        }
    }

    @Test
    public void schemaAppliesTwice() {
        // Applying the schema a second time must succeed, so the schema script has to be
        // repeatable.
        LocalSession.applySchema();
        LocalSession.applySchema();
    }

    @Test
    public void sessionIsOpenedInitializedFinishedAndClosed() throws Exception {
        assertTrue(AppAdm.getSessionService(db) instanceof PgSessionService);
        AppAdm adm = AppAdm.get(db);
        adm.open(user("P1_SESSION"), "http-p1", false);
        Long sessionId = adm.getSessionId();
        SessionService ss = adm.getSessionService();
        assertTrue(ss.checkSessionExists(sessionId));
        assertEquals("P1_SESSION", ss.getSessionInfo(sessionId).userName);

        InitializableConnectionService ics = null;
        // Keeps the first provider ServiceLoader yields. If none is registered, ics stays null and
        // getConnection throws.
        for (InitializableConnectionService.Provider p : ServiceLoader.load(InitializableConnectionService.Provider.class)) {
            ics = ics == null ? p.get(db) : ics;
        }
        try (InitializableConnection cn = ics.getConnection()) {
            cn.init(adm, AppSrv.get(db), InitSessionLevel.HEAVY_INITIALIZATION);
            // The commit follows init, so the session info read next comes after the init's writes
            // are committed.
            TransactionContext.get().commitTransaction();
            // The sid must equal pg_backend_pid() of this connection's own server backend.
            assertEquals(backendPid(cn), ss.getSessionInfo(sessionId).sid.intValue());
            cn.finit(InitSessionLevel.HEAVY_INITIALIZATION, false);
            TransactionContext.get().commitTransaction();
            // After finit and commit the session still exists, but its sid is null.
            assertNull(ss.getSessionInfo(sessionId).sid);
        }

        adm.close();
        assertFalse(ss.checkSessionExists(sessionId));
    }

    @Test
    public void initializingAConnectionForAnUnknownSessionFails() throws Exception {
        AppAdm adm = AppAdm.get(db);
        adm.open(user("P1_GONE"), "http-p1-gone", false);
        Long sessionId = adm.getSessionId();
        // The session row is deleted on a separate connection, so init meets a session id with no
        // row behind it.
        try (Connection admCn = db.getConnection(); PreparedStatement ps = admCn.prepareStatement("delete from rtl_users where id = ?")) {
            ps.setLong(1, sessionId);
            ps.executeUpdate();
        }
        // DbiConnectionService is used directly here instead of being found through ServiceLoader.
        InitializableConnectionService.Provider provider = new DbiConnectionService();
        try (InitializableConnection cn = provider.get(db).getConnection()) {
            cn.init(adm, AppSrv.get(db), InitSessionLevel.HEAVY_INITIALIZATION);
            fail("a connection was initialized for a session that does not exist");
        } catch (RuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("NO_SUCH_SESSION"));
        }
    }

    @Test
    public void aLockIsTakenAndReleasedWithTheSession() throws Exception {
        AppAdm adm = AppAdm.get(db);
        adm.open(user("P1_LOCK"), "http-p1-lock", false);
        Long sessionId = adm.getSessionId();
        // The object id 987654321 is also the id that lockHolder looks up in rtl_locks.
        Varchar2 object = new Varchar2("987654321");

        // The lock is put with the session id as its holder, and that id is what the next
        // assertion reads back.
        LockManager.getService(db).lock_put(object, new Varchar2("LOCK"), new Varchar2("p1 lock"), new Number(sessionId));
        assertEquals(sessionId, lockHolder(987654321L));

        // Closing the session must release its lock, leaving no rtl_locks row for the id.
        adm.close();
        assertNull(lockHolder(987654321L));
    }

    @Test
    public void anSqlStateMapsToThePlatformException() throws Exception {
        // Division by zero raises an SQLException whose SQLSTATE ExceptionHelper.convert must map
        // to ZeroDivideException.
        try (Connection cn = db.getConnection(); PreparedStatement ps = cn.prepareStatement("select 1 / 0")) {
            ps.executeQuery();
            fail("division by zero passed");
        } catch (SQLException e) {
            assertTrue(ExceptionHelper.convert(e) instanceof ZeroDivideException);
        }
    }

    /**
     * Builds an unsaved user with only the name, OS user and OS domain set, which is what adm.open
     * receives.
     */
    private static Core1User user(String name) {
        Core1User user = new Core1User();
        user.setUserName(name);
        user.setOsUser("p1");
        user.setOsDomain("LOCAL");
        return user;
    }

    private static int backendPid(Connection cn) throws SQLException {
        try (PreparedStatement ps = cn.prepareStatement("select pg_backend_pid()"); ResultSet rs = ps.executeQuery()) {
            rs.next();
            return rs.getInt(1);
        }
    }

    /**
     * Returns null when no row exists rather than 0, so a released lock is distinguishable from
     * any holder id.
     */
    private static Long lockHolder(long lockId) throws SQLException {
        try (Connection cn = db.getConnection(); PreparedStatement ps = cn.prepareStatement("select user_id from rtl_locks where id = ?")) {
            ps.setLong(1, lockId);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? rs.getLong(1) : null;
            }
        }
    }
}
