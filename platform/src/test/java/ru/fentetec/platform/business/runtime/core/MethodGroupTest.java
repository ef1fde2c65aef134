/*
 * Checks against a local PostgreSQL database that method_group's add_method and remove_method
 * change the members of a method group. The class setup writes a user and a group row over plain
 * JDBC, opens a local session whose metamodel is InMemoryMetamodel and logs that user in. The test
 * calls the package, then reads the members back through SystemDataAccess. Teardown closes the
 * session before deleting the group's rows, so each run starts from a fresh group.
 */
package ru.fentetec.platform.business.runtime.core;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.method.InMemoryMetamodel;
import ru.fentetec.platform.core.container.LocalSession;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.dao.SystemDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodGroupMember;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.web.util.DAOUtil;

/**
 * method_group on the local PostgreSQL: a group of the logged-in user (a row of METHOD_GROUPS) and
 * the methods of RUN_TEST (InMemoryMetamodel) added to it and removed from it.
 */
public class MethodGroupTest {

    /**
     * USER and GROUP hold the same text but name different rows: one in users, one in
     * method_groups, whose username column points back to USER.
     */
    private static final String USER = "METHOD_GROUP_TEST";
    private static final String GROUP = "METHOD_GROUP_TEST";

    @BeforeClass
    public static void establish() throws Exception {
        // The not-exists guard lets the class run again on the same database without a second user
        // row; the user row is never deleted.
        update("insert into users (username, name) select '" + USER + "', '" + USER + "' where not exists (select 1 from users where username = '" + USER + "')");
        // Members go first, then the group itself, so rows left by an interrupted earlier run are
        // cleared before the group is inserted afresh for class RUN_TEST.
        update("delete from method_group_members where group_id = '" + GROUP + "'");
        update("delete from method_groups where id = '" + GROUP + "'");
        update("insert into method_groups (id, name, username, class_id, position) values ('" + GROUP + "', 'test', '" + USER + "', 'RUN_TEST', 1)");
        LocalSession.open(MetamodelDataAccess.class.getName(), InMemoryMetamodel.class.getName());
        // Revoking first replaces any operation left by an earlier test class in the same JVM with
        // one on DAOUtil's session; login then makes USER the session user.
        OperationContext.revoke();
        OperationContext.establish(DAOUtil.get());
        SessionContext.establishLocal();
        LocalSession.login(USER);
    }

    @AfterClass
    public static void revoke() throws Exception {
        // The session is closed before the cleanup, which removes only the group and its members.
        LocalSession.close();
        update("delete from method_group_members where group_id = '" + GROUP + "'");
        update("delete from method_groups where id = '" + GROUP + "'");
    }

    /**
     * Each call opens its own connection, runs one statement and closes both; a JDBC connection
     * starts in auto-commit mode, so the change is committed at once.
     */
    private static void update(String sql) throws Exception {
        try (Connection cn = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/test", "postgres", "postgres");
             Statement st = cn.createStatement()) {
            st.execute(sql);
        }
    }

    /** A method added and then removed in the same session leaves the group; the other stays. */
    @Test
    public void methodAddedAndRemovedLeavesTheGroup() {
        method_group mg = Context.getPackage(method_group.class);
        mg.add_method(new Varchar2("M_ECHO"), new Varchar2(GROUP));
        mg.add_method(new Varchar2("M_LIB"), new Varchar2(GROUP));
        // After the two adds the group has M_ECHO and M_LIB; removing M_ECHO should leave exactly
        // one member.
        mg.remove_method(new Varchar2("M_ECHO"), new Varchar2(GROUP));

        SystemDataAccess sda = SystemDataAccess.getInstance();
        List<String> methods = new ArrayList<>();
        for (MetaMethodGroupMember member : sda.getMethodGroupMembers(sda.getMethodGroupById(GROUP))) {
            methods.add(member.getOwnerMethodId());
        }
        // With a single member the list prints as "[M_LIB]", so an extra or missing member fails
        // here.
        assertEquals("[M_LIB]", methods.toString());
    }
}
