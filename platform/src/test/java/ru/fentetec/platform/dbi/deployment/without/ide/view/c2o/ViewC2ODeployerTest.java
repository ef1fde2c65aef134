/*
 * Tests ViewC2ODeployer on the local PostgreSQL, in a schema that setUp rebuilds and tearDown
 * drops for each test. Owner tables and rows are created directly, and owner data for target class
 * ACCOUNT is registered in the deployer. getViewDdlScripts(true, model, dataSource) then gives
 * create scripts, which are executed and their view rows checked. getViewDdlScripts(false, ...)
 * gives drop scripts, which also cover vw_c2o_ views whose collection is no longer registered.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.view.c2o;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.ddlutils.model.Database;
import org.apache.ddlutils.model.Table;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.postgresql.ds.PGSimpleDataSource;

/**
 * The collection-to-owner views (VW_C2O_<class>) of the deploy, created and dropped on the local
 * PostgreSQL (database dbi_deployer_test, schema c2o_test).
 */
public class ViewC2ODeployerTest {

    /**
     * Concatenated into SQL and into the data source's currentSchema, so unqualified tables and
     * views land in this schema.
     */
    private static final String SCHEMA = "c2o_test";

    private PGSimpleDataSource dataSource;

    @Before
    public void setUp() throws Exception {
        // Creates dbi_deployer_test only when pg_database lacks it, because create database fails
        // on an existing name.
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
             Statement st = connection.createStatement()) {
            ResultSet rs = st.executeQuery("select 1 from pg_database where datname = 'dbi_deployer_test'");
            if (!rs.next()) {
                st.execute("create database dbi_deployer_test");
            }
        }
        dataSource = new PGSimpleDataSource();
        dataSource.setUrl("jdbc:postgresql://127.0.0.1:5432/dbi_deployer_test?currentSchema=" + SCHEMA);
        dataSource.setUser("postgres");
        try (Connection connection = dataSource.getConnection(); Statement st = connection.createStatement()) {
            // Dropping with cascade also removes views left from an earlier run.
            st.execute("drop schema if exists " + SCHEMA + " cascade");
            st.execute("create schema " + SCHEMA);
            st.execute("create table \"Z#CLIENT\" (id numeric primary key, c_accounts numeric)");
            st.execute("create table \"Z#VIP_CLIENT\" (id numeric primary key)");
            st.execute("create table \"Z#BANK\" (id numeric primary key, c_accounts numeric)");
            // Client 3 has a null collection, so it must not appear in the view.
            st.execute("insert into \"Z#CLIENT\" values (1, 100), (2, 200), (3, null)");
            // Client 2 is also a VIP client, so the view reports it under VIP_CLIENT.
            st.execute("insert into \"Z#VIP_CLIENT\" values (2)");
            st.execute("insert into \"Z#BANK\" values (7, 700)");
            // a view left from an earlier deploy whose collection is gone
            st.execute("create view vw_c2o_old as select 1 as id");
        }
    }

    @After
    public void tearDown() throws Exception {
        try (Connection connection = dataSource.getConnection(); Statement st = connection.createStatement()) {
            st.execute("drop schema if exists " + SCHEMA + " cascade");
        }
    }

    /**
     * Builds owner data: the given table holds the ACCOUNT collection in C_ACCOUNTS with key ID.
     * An optional child table's matching ids are reported under the child's class.
     */
    private static ViewC2OData owner(String table, String childTable) {
        ViewC2OData data = new ViewC2OData();
        data.setTableName(table);
        data.setColumnName("C_ACCOUNTS");
        data.setTargetClassId("ACCOUNT");
        data.setKeyAttr("ID");
        if (childTable != null) {
            data.addChildClassId(childTable);
        }
        return data;
    }

    /**
     * The model holds only table names with no columns, which is enough for the deployer to check
     * that owners exist.
     */
    private static Database model(String... tables) {
        Database database = new Database();
        for (String name : tables) {
            Table table = new Table();
            table.setName(name);
            database.addTable(table);
        }
        return database;
    }

    @Test
    public void createsViewMappingCollectionToOwnerAndDropsStaleViews() throws Exception {
        ViewC2ODeployer deployer = new ViewC2ODeployer();
        deployer.init(SCHEMA);
        List<ViewC2OData> owners = new ArrayList<>();
        owners.add(owner("Z#CLIENT", "Z#VIP_CLIENT"));
        owners.add(owner("Z#BANK", null));
        // a temporary owner table is left out of the view
        ViewC2OData temp = owner("Z#TMP", null);
        // A GLOBAL temp owner is also absent from the model, and it must not add to the view.
        temp.setTempType("GLOBAL");
        owners.add(temp);
        deployer.getDataViewC2O().put("ACCOUNT", owners);

        List<String> create = deployer.getViewDdlScripts(true, model("Z#CLIENT", "Z#BANK"), dataSource);
        // One create script covers ACCOUNT with all its owners in a single view.
        assertEquals(1, create.size());
        try (Connection connection = dataSource.getConnection(); Statement st = connection.createStatement()) {
            st.execute(create.get(0));
            List<String> rows = new ArrayList<>();
            try (ResultSet rs = st.executeQuery("select id, object_id, class_id from vw_c2o_account order by id")) {
                while (rs.next()) {
                    rows.add(rs.getLong(1) + ":" + rs.getString(2) + ":" + rs.getString(3));
                }
            }
            // Each row is collection value, owner id and owner class without the Z# prefix. Client
            // 2 appears as VIP_CLIENT and client 3 is absent because its collection is null.
            assertEquals(List.of("100:1:CLIENT", "200:2:VIP_CLIENT", "700:7:BANK"), rows);

            // Drop scripts need no model, so null is passed.
            List<String> drop = deployer.getViewDdlScripts(false, null, dataSource);
            // the view of ACCOUNT and the stale view of OLD
            assertEquals(2, drop.size());
            for (String script : drop) {
                st.execute(script);
            }
            // After the drops, no views may remain in the schema.
            try (ResultSet rs = st.executeQuery("select count(*) from pg_catalog.pg_views where schemaname = '"
                    + SCHEMA + "'")) {
                assertTrue(rs.next());
                assertEquals(0, rs.getInt(1));
            }
        }
    }

    @Test
    public void ownersMissingFromTheModelGiveNoScript() {
        ViewC2ODeployer deployer = new ViewC2ODeployer();
        deployer.init(SCHEMA);
        List<ViewC2OData> owners = new ArrayList<>();
        owners.add(owner("Z#CLIENT", null));
        deployer.getDataViewC2O().put("ACCOUNT", owners);
        // The only owner table is missing from the model, so no script is produced.
        assertFalse(deployer.getViewDdlScripts(true, model("Z#BANK"), dataSource).iterator().hasNext());
    }
}
