/*
 * Checks that UserDataAccess reads a user's lock status by user name from the users table of the
 * local PostgreSQL. Class setup opens a local session with db.owner set to public, then replaces
 * any leftover test user with one whose lock_status is LOCKED. Teardown deletes that user and
 * closes the session even when the delete fails.
 */
package ru.fentetec.platform.core.container.dao;

import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.core.container.LocalSession;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.DatabaseType;

/**
 * The users of the local PostgreSQL, whose owner schema (db.owner) is there the schema public.
 */
public class UserDataAccessTest {

    private static final String USER = "LOCK_T_USER";

    @BeforeClass
    public static void establish() throws SQLException {
        LocalSession.open("db.owner", "public");
        try (Connection cn = connection()) {
            // Deleting first keeps the insert from colliding with a user that an earlier run left
            // behind.
            execute(cn, "delete from users where username = ?", USER);
            execute(cn, "insert into users (username, name, type, lock_status) values (?, 'Lock test user', 'U', 'LOCKED')", USER);
        }
    }

    @AfterClass
    public static void revoke() throws SQLException {
        try (Connection cn = connection()) {
            execute(cn, "delete from users where username = ?", USER);
        } finally {
            LocalSession.close();
        }
    }

    @Test
    public void theLockStatusIsReadByUserName() {
        // Only the user name is set, so the lookup has nothing else to go by.
        User user = new User();
        user.setUserName(USER);
        // The LOCKED row inserted in setup is what makes the predicate check pass here.
        assertTrue(UserDataAccess.getInstance().checkLockStatus(user, "LOCKED"::equals));
    }

    private static Connection connection() throws SQLException {
        return CDAContainer.get().getDatabaseUnit("main").getDatabase(DatabaseType.getDefault()).getConnection();
    }

    private static void execute(Connection cn, String sql, String value) throws SQLException {
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            ps.setString(1, value);
            ps.executeUpdate();
        }
    }
}
