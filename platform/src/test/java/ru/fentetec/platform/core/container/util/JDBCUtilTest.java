/*
 * Checks that JDBCUtil puts the owner or auditor schema in place of the $$$ placeholder in SQL
 * text. Both names are set in GlobalSettings once, before the tests run.
 */
package ru.fentetec.platform.core.container.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.core.container.GlobalSettings;

/**
 * The schema placeholder "$$$" of the SQL that database calls and jobs prepare.
 */
public class JDBCUtilTest {

    @BeforeClass
    public static void settings() throws Exception {
        Properties properties = new Properties();
        // The owner is given in lower case while the expected texts show IBS, so replaceOwner
        // upper-cases it.
        properties.setProperty("db.owner", "ibs");
        properties.setProperty("db.auditor", "AUD2");
        GlobalSettings.initalize(properties);
    }

    /**
     * Every "$$$" becomes the owner: a schema prefix, a context namespace and a string literal.
     */
    @Test
    public void replaceOwner() {
        assertEquals("begin IBS.executor.set_ids(?,?,?,?); end;",
                JDBCUtil.replaceOwner("begin $$$.executor.set_ids(?,?,?,?); end;"));
        assertEquals("val:=SYS_CONTEXT('IBS_USER', 'SYS_DATE'); select value from IBS.settings",
                JDBCUtil.replaceOwner("val:=SYS_CONTEXT('$$$_USER', 'SYS_DATE'); select value from $$$.settings"));
        assertEquals("select 1 from all_tables where owner = 'IBS'",
                JDBCUtil.replaceOwner("select 1 from all_tables where owner = '$$$'"));
        // Text with no placeholder comes back unchanged.
        assertEquals("begin class_mgr.check_obj_access(?); end;",
                JDBCUtil.replaceOwner("begin class_mgr.check_obj_access(?); end;"));
        // Null input yields null, not an exception.
        assertNull(JDBCUtil.replaceOwner(null));
    }

    @Test
    public void replaceAuditor() {
        // replaceAuditor fills the same placeholder with db.auditor, here AUD2.
        assertEquals("select AUD2.diary_id.nextval as value from dual",
                JDBCUtil.replaceAuditor("select $$$.diary_id.nextval as value from dual"));
    }
}
