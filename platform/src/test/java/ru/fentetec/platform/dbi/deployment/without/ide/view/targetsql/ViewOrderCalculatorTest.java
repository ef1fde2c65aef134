/*
 * Checks that ViewOrderCalculator turns paired add and remove view changes into create and drop
 * statements that PostgreSQL runs in the returned order. setUp connects to the maintenance
 * database, creates the test database if absent, then opens a connection bound to a freshly
 * rebuilt schema holding the base table t. Each test registers views through view, asks the
 * calculator for both sorted lists, executes every create and then every drop, and counts the
 * schema's views after each pass with viewCount. tearDown drops the schema and closes the
 * connection.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.view.targetsql;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.ddlutils.alteration.AddViewDdlChange;
import org.apache.ddlutils.alteration.RemoveViewDdlChange;
import org.apache.ddlutils.alteration.TableChangeImplBase;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Views built on one another are created, then dropped, in an order PostgreSQL accepts (no CASCADE).
 */
public class ViewOrderCalculatorTest {

    private static final String URL = "jdbc:postgresql://127.0.0.1:5432/dbi_deployer_test";
    private static final String SCHEMA = "view_order_test";

    private Connection connection;

    @Before
    public void setUp() throws Exception {
        // CREATE DATABASE has no IF NOT EXISTS in PostgreSQL, so the pg_database lookup is what
        // lets setUp run again against an existing database.
        try (Connection admin = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
             Statement st = admin.createStatement()) {
            ResultSet rs = st.executeQuery("select 1 from pg_database where datname = 'dbi_deployer_test'");
            if (!rs.next()) {
                st.execute("create database dbi_deployer_test");
            }
        }
        // currentSchema puts SCHEMA on the search path, so the unqualified t and view names in
        // every statement resolve inside the schema created just below.
        connection = DriverManager.getConnection(URL + "?currentSchema=" + SCHEMA, "postgres", "");
        try (Statement st = connection.createStatement()) {
            // Dropping first clears a schema left by an interrupted run, which would otherwise
            // make create schema fail.
            st.execute("drop schema if exists " + SCHEMA + " cascade");
            st.execute("create schema " + SCHEMA);
            st.execute("create table t (id numeric)");
        }
    }

    @After
    public void tearDown() throws Exception {
        try (Statement st = connection.createStatement()) {
            st.execute("drop schema if exists " + SCHEMA + " cascade");
        }
        connection.close();
    }

    @Test
    public void dropsDependentViewsFirstAndCreatesThemLast() throws Exception {
        // named so that alphabetical order is the wrong order: top uses mid, mid uses base
        List<TableChangeImplBase> views = new ArrayList<>();
        // Sorted by name the order is A_TOP, ALONE, MID, Z_BASE, so executing in input order would
        // create A_TOP before the two views it selects from.
        view(views, "VW_CRIT_A_TOP", "select m.id from VW_CRIT_MID m, VW_RPT_Z_BASE b where m.id = b.id;");
        view(views, "VW_CRIT_ALONE", "select 1 as id;");
        view(views, "VW_CRIT_MID", "select b.id from VW_RPT_Z_BASE b;");
        view(views, "VW_RPT_Z_BASE", "select id from t;");
        ViewOrderCalculator calculator = new ViewOrderCalculator(views);

        // Creates must put Z_BASE before MID and MID before A_TOP, while drops must run A_TOP,
        // then MID, then Z_BASE; ALONE may sit anywhere in either list.
        List<String> creates = calculator.getSortedAddViewDDL();
        List<String> drops = calculator.getSortedRemoveViewDDL();
        assertEquals(4, creates.size());
        assertEquals(4, drops.size());
        try (Statement st = connection.createStatement()) {
            for (String create : creates) {
                // A create that names a view not yet made raises here and fails the test, so the
                // loop itself is the order check.
                st.execute(create);
            }
            assertEquals(4, viewCount(st));
            for (String drop : drops) {
                // Without CASCADE, dropping a view another view still uses raises, so reaching
                // zero proves the drop order.
                st.execute(drop);
            }
            assertEquals(0, viewCount(st));
        }
    }

    @Test
    public void findsViewNamesEndedByLineBreakCommaOrSemicolon() throws Exception {
        // each reference is followed by a line break, a comma or a semicolon, not by a space
        List<TableChangeImplBase> views = new ArrayList<>();
        view(views, "VW_CRIT_A_TOP", "select id from VW_CRIT_MID;");
        // The reference to Z_BASE is ended by a comma; the one in A_TOP is ended by a semicolon,
        // and the one in MID by a line break.
        view(views, "VW_CRIT_B_TWO", "select b.id from VW_RPT_Z_BASE,t b;");
        view(views, "VW_CRIT_MID", "select id from VW_RPT_Z_BASE\nwhere id is not null;");
        view(views, "VW_RPT_Z_BASE", "select id from t;");
        ViewOrderCalculator calculator = new ViewOrderCalculator(views);

        List<String> creates = calculator.getSortedAddViewDDL();
        List<String> drops = calculator.getSortedRemoveViewDDL();
        assertEquals(4, creates.size());
        assertEquals(4, drops.size());
        try (Statement st = connection.createStatement()) {
            for (String create : creates) {
                st.execute(create);
            }
            assertEquals(4, viewCount(st));
            for (String drop : drops) {
                st.execute(drop);
            }
            assertEquals(0, viewCount(st));
        }
    }

    /**
     * Each view adds one add and one remove change, so four views give eight changes and four
     * statements in each list.
     */
    private static void view(List<TableChangeImplBase> views, String name, String definition) {
        views.add(new AddViewDdlChange(name, definition));
        views.add(new RemoveViewDdlChange(null, name));
    }

    private static int viewCount(Statement st) throws Exception {
        // pg_views limited to SCHEMA counts only this test's views, and count(*) always yields one
        // row, so next() needs no check.
        try (ResultSet rs = st.executeQuery("select count(*) from pg_catalog.pg_views where schemaname = '" + SCHEMA + "'")) {
            rs.next();
            return rs.getInt(1);
        }
    }
}
