/*
 * Boots the container, establishes an operation on the metamodel DAO with a local session, and
 * creates a temporary table on the operation's connection holding one row with text 'old text
 * here'. The test builds a nav.lob_t for a CLOB with read and update queries and registers it
 * under handle 1. It calls navDBI.setOleData to write "new", then reads the row back through
 * Context.SQL and expects "new text here". @AfterClass drops the table, revokes the operation and
 * shuts the container down, each step inside the finally of the one before.
 */
package ru.fentetec.platform.postgre.runtime.service.core;

import static org.junit.Assert.assertEquals;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.core.container.ContainerBootstrap;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.MetaModelDAO;

/**
 * OLE writes of nav on PostgreSQL (navDBI), on a handle as openOle registers it for writing, over a
 * temporary table of the operation's connection.
 */
public class NavDBITest {

    /**
     * The name is double-quoted in every statement, so PostgreSQL keeps it in upper case instead
     * of folding it to lower case.
     */
    private static final String TABLE = "NAVDBI_T_CLOB";

    @BeforeClass
    public static void establish() throws SQLException {
        ContainerBootstrap.initalizeContainer();
        OperationContext.establish(MetaModelDAO.get());
        SessionContext.establishLocal();
        // A temporary table is visible only to the connection that created it, so every statement
        // here and in the test must run on the operation's current connection. The drop comes
        // first in case a table of this name already exists there.
        execute("drop table if exists \"" + TABLE + "\"",
                "create temporary table \"" + TABLE + "\" (id numeric primary key, c text, sn numeric, su numeric)",
                "insert into \"" + TABLE + "\" (id, c) values (1, 'old text here')");
    }

    @AfterClass
    public static void revoke() throws SQLException {
        // The nested finally blocks let the operation be revoked and the container be shut down
        // even if the drop or the revoke throws.
        try {
            execute("drop table if exists \"" + TABLE + "\"");
        } finally {
            try {
                OperationContext.revoke();
            } finally {
                ContainerBootstrap.shutdownContainer();
            }
        }
    }

    /**
     * Text written at offset 1 of a CLOB handle goes over the start of the stored text.
     */
    @Test
    public void textWrittenToAClobHandleIsStored() {
        nav.lob_t lob = new nav.lob_t();
        lob.obj_id.assign("1");
        lob.obj_type.assign("CLOB");
        lob.write_mode.assign(1);
        // Both queries take the row id as their last parameter. The update also records the
        // backend pid in su and raises sn: a null sn becomes coalesce(null, 1) + 1 = 2.
        lob.query_get.assign("select c from \"" + TABLE + "\" where id = ?");
        lob.query_set.assign("update \"" + TABLE + "\" set c = ?, sn=coalesce(sn,1)+1, su=pg_backend_pid() where id = ?");
        Map<Number, nav.lob_t> lobs = new HashMap<>();
        lobs.put(new Number(1), lob);
        // The handle 1 passed here is the map key above. Writing "new" over the first three
        // characters of 'old text here' leaves the rest unchanged, giving "new text here".
        navDBI.setOleData(lobs, new Number(1), new Raw(), new Varchar2("new"), Null.toNumber(), Null.toNumber());
        SqlCursor sql = Context.SQL();
        try {
            sql.prepare("select c from \"" + TABLE + "\" where id = 1");
            sql.open(true);
            sql.fetch();
            Varchar2 stored = new Varchar2();
            sql.getVarchar2(1, stored);
            assertEquals("new text here", stored.getValue());
        } finally {
            // The cursor is closed in finally so it is released even when the assertion fails.
            sql.close();
        }
    }

    /**
     * Runs the statements in the given order on one Statement of the operation's current
     * connection, the connection that owns the temporary table.
     */
    private static void execute(String... statements) throws SQLException {
        try (Statement st = OperationContext.get().getCurrentConnection().createStatement()) {
            for (String statement : statements) {
                st.execute(statement);
            }
        }
    }
}
