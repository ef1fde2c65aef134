/*
 * On a local session against the main unit's default database, checks that IAccessService.INSTANCE
 * is the PostgreSQL implementation and that checkNovoAllowed follows the NOVO.ALLOWED setting row.
 * It also checks that checkUserPrivileged is true for a user whose properties are |REVISOR and
 * false for a plain or absent user, and that a subject with no groups cannot see a class view. The
 * helpers write to users and settings on connections they open and close themselves.
 */
package ru.fentetec.platform.postgre.runtime.service;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.core.container.LocalSession;
import ru.fentetec.platform.core.container.service.IAccessService;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.DatabaseType;
import ru.fentetec.platform.core.dao.TransactionContext;

/**
 * The access service that the Web API and nav find on PostgreSQL.
 */
public class PgAccessServiceTest {

    @BeforeClass
    public static void establish() {
        LocalSession.open();
    }

    @AfterClass
    public static void revoke() {
        LocalSession.close();
    }

    @Test
    public void novoIsAllowedOnlyBySetting() throws SQLException {
        assertTrue(IAccessService.INSTANCE instanceof PgAccessService);
        // The test starts with the setting row removed, so the false result reflects the row's
        // absence.
        setNovoAllowed(null);
        assertFalse(IAccessService.INSTANCE.checkNovoAllowed());
        try {
            setNovoAllowed("YES");
            assertTrue(IAccessService.INSTANCE.checkNovoAllowed());
        } finally {
            // The row is removed again in finally so that a failed assertion does not leave
            // NOVO.ALLOWED set for other tests.
            setNovoAllowed(null);
        }
    }

    @Test
    public void aRevisorWithoutDomainsIsPrivileged() throws SQLException {
        try {
            addUser("P1_REVISOR", "|REVISOR");
            addUser("P1_PLAIN", null);
            assertTrue(IAccessService.INSTANCE.checkUserPrivileged("P1_REVISOR"));
            assertFalse(IAccessService.INSTANCE.checkUserPrivileged("P1_PLAIN"));
            // P1_NOBODY is never inserted, which covers a user with no row at all.
            assertFalse(IAccessService.INSTANCE.checkUserPrivileged("P1_NOBODY"));
        } finally {
            // Rolls back the operation's current transaction after the checks.
            TransactionContext.get().rollbackTransaction();
        }
    }

    /**
     * A subject without subject-equality rows (no groups) has no rights to a view of a class.
     */
    @Test
    public void aSubjectWithoutGroupsHasNoRightsToAViewOfAClass() {
        // No rows are inserted for P1_VIEW, P1_CLASS or P1_NOBODY, so the check sees a subject
        // with no groups.
        assertFalse(new SecurityDataAccessService().checkViewAccessible("P1_VIEW", "P1_CLASS", "P1_NOBODY"));
    }

    private static void addUser(String name, String properties) throws SQLException {
        // The delete comes before the insert so that a row left from an earlier run cannot cause a
        // duplicate. A null properties value is bound as SQL NULL.
        try (Connection cn = CDAContainer.get().getDatabaseUnit("main").getDatabase(DatabaseType.getDefault()).getConnection()) {
            try (PreparedStatement ps = cn.prepareStatement("delete from users where username = ?")) {
                ps.setString(1, name);
                ps.executeUpdate();
            }
            try (PreparedStatement ps = cn.prepareStatement("insert into users (username, name, type, properties) values (?, ?, 'U', ?)")) {
                ps.setString(1, name);
                ps.setString(2, name);
                ps.setString(3, properties);
                ps.executeUpdate();
            }
        }
    }

    /**
     * Deleting always and inserting only for a non-null value makes null mean "no row", which is
     * how the tests reset the setting.
     */
    private static void setNovoAllowed(String value) throws SQLException {
        try (Connection cn = CDAContainer.get().getDatabaseUnit("main").getDatabase(DatabaseType.getDefault()).getConnection()) {
            try (PreparedStatement ps = cn.prepareStatement("delete from settings where name = 'NOVO.ALLOWED'")) {
                ps.executeUpdate();
            }
            if (value != null) {
                try (PreparedStatement ps = cn.prepareStatement("insert into settings (name, value) values ('NOVO.ALLOWED', ?)")) {
                    ps.setString(1, value);
                    ps.executeUpdate();
                }
            }
        }
    }
}
