/*
 * Opens a local session, stores a User named SECADM_T_ADMIN as a session attribute and loads the
 * rtl package. It then inserts an admin user, a subject user and a class through a separate
 * connection of the main unit. The test grants and removes class rights through secadmin and reads
 * class_rights on the metamodel DAO's current connection. It then adds table and column metadata
 * and drives SecurityadminAdapter rules directly on that same connection. Work on the current
 * connection is rolled back at the end, and the setup rows are deleted in @AfterClass before the
 * session closes.
 */
package ru.fentetec.platform.postgre.runtime.service.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.secadmin;
import ru.fentetec.platform.core.container.LocalSession;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.DatabaseType;
import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.MetaModelDAO;
import ru.fentetec.platform.securityadmin.ChangeModeEnum;
import ru.fentetec.platform.securityadmin.SecurityadminAdapter;
import ru.fentetec.platform.securityadmin.dao.MetadataDao;
import ru.fentetec.platform.securityadmin.dao.UadmDao;

/**
 * The secadmin package reaches the PostgreSQL implementation registered for it, which changes
 * rights through the securityadmin library on the current connection, as the session user.
 */
public class SecadminTest {

    /**
     * These ids key every insert and every cleanUp delete, so rows from different runs always
     * carry the same keys.
     */
    private static final String ADMIN = "SECADM_T_ADMIN";
    private static final String SUBJECT = "SECADM_T_USER";
    private static final String CLASS_ID = "SECADM_T_CLASS";

    @BeforeClass
    public static void establish() throws SQLException {
        LocalSession.open();
        User admin = new User();
        admin.setUserName(ADMIN);
        // The admin is stored under the User class's name as the attribute key.
        SessionContext.get().setSerializableSessionAttribute(User.class.getName(), admin);
        // The session's rtl package, as the business code that calls secadmin has it already.
        Context.getPackage(rtl.class);
        try (Connection cn = connection()) {
            // cleanUp runs before the inserts so that rows left by an earlier failed run do not
            // collide with them.
            cleanUp(cn);
            execute(cn, "insert into users (username, name, type) values (?, ?, 'U')", ADMIN, ADMIN);
            execute(cn, "insert into users (username, name, type) values (?, ?, 'U')", SUBJECT, SUBJECT);
            execute(cn, "insert into classes (id, name) values (?, ?)", CLASS_ID, CLASS_ID);
        }
    }

    @AfterClass
    public static void revoke() throws SQLException {
        try (Connection cn = connection()) {
            cleanUp(cn);
        } finally {
            LocalSession.close();
        }
    }

    @Test
    public void classRightsAndRulesAreGrantedAndRemoved() throws Exception {
        Connection cn = MetaModelDAO.get().getCurrentConnection();
        try {
            secadmin secadmin = new secadmin();
            // The third argument "1" is the value that notInMenu then reads from not_in_menu.
            secadmin.setclassrights(new Varchar2(CLASS_ID), new Varchar2(SUBJECT), new Varchar2("1"));
            assertEquals("1", notInMenu());
            secadmin.removeclassrights(new Varchar2(CLASS_ID), new Varchar2(SUBJECT));
            // After removal no class_rights row may remain for this subject and class.
            assertFalse(hasClassRights());

            // These rows go on the current connection and are undone by the rollback in finally.
            // They give the class a table, a distance-0 relation to itself, and column C_T_COL
            // with qualifier T_QUAL.
            execute(cn, "insert into class_tables (class_id, table_name) values (?, ?)", CLASS_ID, CLASS_ID);
            execute(cn, "insert into class_relations (parent_id, child_id, distance) values (?, ?, 0)", CLASS_ID, CLASS_ID);
            execute(cn, "insert into class_tab_columns (class_id, qual, column_name, deleted) values (?, 'T_QUAL', 'C_T_COL', '0')", CLASS_ID);
            // The library wired as SecadminService wires it, on the current connection.
            UadmDao uadmDao = new UadmDao();
            MetadataDao metadataDao = new MetadataDao();
            uadmDao.setConnection(cn);
            metadataDao.setConnection(cn);
            SecurityadminAdapter adapter = new SecurityadminAdapter();
            adapter.setUadmDao(uadmDao);
            adapter.setMetadataDao(metadataDao);
            adapter.setCurrentUser(ADMIN);
            // ADD stores the column's qualifier; REMOVE with the same arguments finds that rule.
            adapter.getRules().changeRule(CLASS_ID, SUBJECT, "c_t_col", "1", 1, "G", ChangeModeEnum.ADD);
            assertEquals(1, rules());
            adapter.getRules().changeRule(CLASS_ID, SUBJECT, "c_t_col", "1", 1, "G", ChangeModeEnum.REMOVE);
            assertEquals(0, rules());
        } finally {
            // The rollback undoes the rights, metadata and rules written on the current connection
            // during the test.
            TransactionContext.get().rollbackTransaction();
        }
    }

    /**
     * Counts rules for the subject and class under attribute T_QUAL. The count is 1 after ADD and
     * 0 after REMOVE.
     */
    private static int rules() throws SQLException {
        try (PreparedStatement ps = MetaModelDAO.get().getCurrentConnection()
                .prepareStatement("select count(*) from object_rules where subj_id = ? and class_id = ? and attr_id = 'T_QUAL'")) {
            ps.setString(1, SUBJECT);
            ps.setString(2, CLASS_ID);
            try (ResultSet rs = ps.executeQuery()) {
                rs.next();
                return rs.getInt(1);
            }
        }
    }

    /**
     * Asserts that the row exists, so a grant that was never stored fails here rather than
     * returning null.
     */
    private static String notInMenu() throws SQLException {
        try (PreparedStatement ps = MetaModelDAO.get().getCurrentConnection()
                .prepareStatement("select not_in_menu from class_rights where subj_id = ? and obj_id = ?")) {
            ps.setString(1, SUBJECT);
            ps.setString(2, CLASS_ID);
            try (ResultSet rs = ps.executeQuery()) {
                assertTrue(rs.next());
                return rs.getString(1);
            }
        }
    }

    private static boolean hasClassRights() throws SQLException {
        try (PreparedStatement ps = MetaModelDAO.get().getCurrentConnection()
                .prepareStatement("select 1 from class_rights where subj_id = ? and obj_id = ?")) {
            ps.setString(1, SUBJECT);
            ps.setString(2, CLASS_ID);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        }
    }

    /**
     * Each call opens a new connection from the main unit's default database, separate from the
     * current connection. The caller closes it with try-with-resources.
     */
    private static Connection connection() throws SQLException {
        return CDAContainer.get().getDatabaseUnit("main").getDatabase(DatabaseType.getDefault()).getConnection();
    }

    /**
     * Deletes the two users, the class and any class_rights rows for the class. Run before setup
     * and after the tests, it leaves no trace across runs.
     */
    private static void cleanUp(Connection cn) throws SQLException {
        execute(cn, "delete from users where username in (?, ?)", ADMIN, SUBJECT);
        execute(cn, "delete from classes where id = ?", CLASS_ID);
        execute(cn, "delete from class_rights where obj_id = ?", CLASS_ID);
    }

    /**
     * Binds every value as a string in order from index 1, so the number of values must match the
     * statement's placeholders.
     */
    private static void execute(Connection cn, String sql, String... values) throws SQLException {
        try (PreparedStatement ps = cn.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                ps.setString(i + 1, values[i]);
            }
            ps.executeUpdate();
        }
    }
}
