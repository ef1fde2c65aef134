/*
 * Starts an Ignite metamodel cache node in a fresh temporary directory and uses the thin JDBC
 * driver to check that an operation and a view are found by name in a cache created without a
 * metamodel file. It then boots the container and checks the same lookup through the runtime's
 * method and data-access entry points. A second test puts two CLASSES rows with the same ID into
 * one cache and expects them to collapse into one entry. Each test sets the data-region size
 * property before it creates its service. tearDown stops every Ignite node so that the next test
 * starts its own.
 */
package ru.fentetec.platform.metamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Date;
import java.util.Map;

import org.apache.ignite.IgniteCache;

import org.apache.ignite.Ignition;
import org.junit.After;
import org.junit.Test;

import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.method.MethodAdapter;
import ru.fentetec.platform.core.container.ContainerBootstrap;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.core.metamodel.cache.MetaModelCacheService;
import ru.fentetec.platform.core.metamodel.cache.orm.MetaStreamExtractor;
import ru.fentetec.platform.core.metamodel.cache.orm.core.CLASSES;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.MetaModelDAO;

/**
 * The parts' metamodel segments, loaded by the cache service through their registered suppliers, answer the
 * runtime's lookups over the metamodel data source (the Ignite thin driver, as 096's DSLookupListener sets it up),
 * also in the started container, whose unit METAMODEL 096's CDAContainerListener adds on that pool.
 */
public class MetaModelSegmentsTest {

    @After
    public void tearDown() {
        // The true argument cancels running jobs. Stopping all nodes after each test means a later
        // service.run() in the same JVM begins without the previous node.
        Ignition.stopAll(true);
    }

    @Test
    public void operationAndViewAreFoundByName() throws Exception {
        System.setProperty("ru.fentetec.platform.ignite.data.region.max.size", "1g");
        // The directory is newly created, so no metamodel.gz exists in it when createCache is
        // called below.
        File dir = Files.createTempDirectory("segments").toFile();
        MetaModelCacheService service = new MetaModelCacheService(dir.getPath(), false);
        service.run();
        // no metamodel file: only the segments are loaded
        service.createCache("segtest", new File(dir, "metamodel.gz").getPath());
        // The schema is the cache name in upper case, as the KEYTEST_CLASSES cache created from
        // "keytest" below also shows.
        try (Connection cn = DriverManager.getConnection("jdbc:ignite:thin://127.0.0.1:65482;schema=SEGTEST")) {
            // the SQL of MetamodelDataAccessImpl.sn2id
            PreparedStatement st = cn.prepareStatement("select id from methods, class_relations where short_name = ? "
                    + "and class_id = parent_id and child_id = ? order by distance");
            // Parameter 1 is the short name and parameter 2 the child class. Ordering by distance
            // puts the nearest defining class first, so the single rs.next() takes the closest
            // match: SETTING with NEW_AUTO gives SETTING.NEW_AUTO.
            st.setString(1, "NEW_AUTO");
            st.setString(2, "SETTING");
            ResultSet rs = st.executeQuery();
            assertTrue(rs.next());
            assertEquals("SETTING.NEW_AUTO", rs.getString(1));
            // The view's class_id is used below to build the operation's runtime class name.
            ResultSet view = cn.createStatement().executeQuery("select class_id from criteria where short_name = 'VW_CRIT_PS_SETTING'");
            assertTrue(view.next());
            // the runtime's class of an operation: business.app.<class id in lower case>.<short name>
            assertTrue(BusinessPackage.class.isAssignableFrom(
                    Class.forName("ru.fentetec.platform.business.app." + view.getString(1).toLowerCase() + ".NEW_AUTO")));
            // 29 is the number of methods rows loaded from the segments alone, so adding or
            // removing a segment operation changes this expected count.
            ResultSet count = cn.createStatement().executeQuery("select count(*) from methods");
            count.next();
            assertEquals(29, count.getInt(1));
        }
        // the container with the metamodel on the cache (settings of src/test/resources/metamodel-cache)
        System.setProperty("ibso.container.settings", "src/test/resources/metamodel-cache/settings.xml");
        System.setProperty("ibso.container.datasource-settings", "src/test/resources/metamodel-cache/datasource-settings.xml");
        ContainerBootstrap.initalizeContainer();
        // A transaction context is needed for the lookups below. It is revoked in the finally
        // block before the container is shut down, in the reverse order of setup.
        TransactionContext.establish();
        try {
            // The function name SETTING_NEW_AUTO.EXECUTE must resolve to the same id that the SQL
            // lookup above returned.
            assertEquals("SETTING.NEW_AUTO", MethodAdapter.getMethodByFunctionName("SETTING_NEW_AUTO.EXECUTE", new Varchar2()).getId());
            assertEquals("SETTING.NEW_AUTO", MetamodelDataAccess.getInstance().sn2id("SETTING", "NEW_AUTO"));
            assertEquals("METAMODEL", MetaModelDAO.get().getDatabaseUnit().getAlias());
        } finally {
            TransactionContext.revoke();
            ContainerBootstrap.shutdownContainer();
        }
    }

    @Test
    public void rowsOfOneIdShareOneCacheEntry() throws Exception {
        System.setProperty("ru.fentetec.platform.ignite.data.region.max.size", "1g");
        MetaModelCacheService service = new MetaModelCacheService(Files.createTempDirectory("keys").toFile().getPath(), false);
        service.run();
        service.createCache("keytest");
        // The cache name is the upper-cased cache name plus _CLASSES, on the node named
        // CORE-METAMODEL-NODE.
        IgniteCache<Object, Object> cache = Ignition.ignite("CORE-METAMODEL-NODE").cache("KEYTEST_CLASSES");
        // the same class read again with another name replaces its entry
        CLASSES first = new CLASSES(row(Map.of("ID", "KEYTEST_CLASS", "NAME", "First")));
        CLASSES second = new CLASSES(row(Map.of("ID", "KEYTEST_CLASS", "NAME", "Second")));
        cache.put(first.getKey(), first);
        cache.put(second.getKey(), second);
        assertEquals(1, cache.size());
    }

    /**
     * Builds a one-row extractor. getString answers from the map, and a column that is not in the
     * map reads as null. next() reports no further rows. getLong, getDate and extract return null,
     * so CLASSES is built from string columns only.
     */
    private static MetaStreamExtractor<Object, Object> row(Map<String, String> values) {
        return new MetaStreamExtractor<Object, Object>() {
            @Override
            protected boolean next() {
                return false;
            }

            @Override
            public String getString(String column) {
                return values.get(column);
            }

            @Override
            public Long getLong(String column) {
                return null;
            }

            @Override
            public Date getDate(String column) {
                return null;
            }

            @Override
            public Map.Entry<Object, Object> extract() {
                return null;
            }
        };
    }
}
