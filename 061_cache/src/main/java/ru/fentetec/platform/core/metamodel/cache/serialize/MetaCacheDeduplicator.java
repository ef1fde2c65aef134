/*
 * Removes entries from the Ignite caches of one scheme that clash with incoming CLASSES, CRITERIA
 * and METHODS rows. deduplicate walks a map of table name to rows, keeps only those three names,
 * and passes each key and row to deduplicateRow, which dispatches on the row's type. Each handler
 * finds the matching parent keys by SQL, removes them, then removes child rows. For methods and
 * criteria it removes children both under each removed parent's ID and under the incoming row's
 * ID; for classes it uses only the incoming ID. Caches are opened through Info in keep-binary
 * mode, so keys read from _KEY are removed as binary objects.
 */
package ru.fentetec.platform.core.metamodel.cache.serialize;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.ignite.Ignite;
import org.apache.ignite.IgniteCache;
import org.apache.ignite.binary.BinaryObject;
import org.apache.ignite.cache.query.SqlFieldsQuery;

import ru.fentetec.platform.core.metamodel.cache.IMetaObject;
import ru.fentetec.platform.core.metamodel.cache.MetaClasses;
import ru.fentetec.platform.core.metamodel.cache.orm.core.CLASSES;
import ru.fentetec.platform.core.metamodel.cache.orm.core.CLASS_ATTRIBUTES;
import ru.fentetec.platform.core.metamodel.cache.orm.core.CLASS_TAB_COLUMNS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.CRITERIA;
import ru.fentetec.platform.core.metamodel.cache.orm.core.CRITERIA_COLUMNS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.CRITERIA_METHODS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.METHODS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.METHOD_PARAMETERS;
import ru.fentetec.platform.core.metamodel.cache.orm.core.METHOD_VARIABLES;
import ru.fentetec.platform.core.metamodel.cache.orm.core.VW_CRITERIA_COLUMNS;

/**
 * K and V are unconstrained; deduplicateRow casts them to the concrete key and row types.
 */
public class MetaCacheDeduplicator<K, V> {

    private final Ignite ignite;
    private final String scheme;

    /**
     * Matched exactly against the map's table names; entries under any other name are skipped.
     * Set.of makes this set immutable.
     */
    protected static final Set<String> DEDUPLICATE_CLASSES = Set.of(
                    "CLASSES",
                    "CRITERIA",
                    "METHODS"
                    );

    /**
     * The scheme decides, through MetaClasses, which cache names every Info built by this instance
     * resolves to.
     */
    public MetaCacheDeduplicator(Ignite ignite, String scheme) {
        this.ignite = ignite;
        this.scheme = scheme;
    }

    // Removes cached rows that clash with the incoming rows of the deduplicated tables
    public void deduplicate(Map<String, HashMap<K, V>> all) {

        all.entrySet().stream()
            .filter(v -> DEDUPLICATE_CLASSES.contains(v.getKey()))
            .forEach(v -> v.getValue().forEach(this::deduplicateRow));
    }

    public void deduplicateRow(K key, V row) {

        // Dispatch uses the row's runtime type, not the map's table name. A null row or a row of
        // another type falls through and nothing is removed. The key is cast to the matching PK
        // class, so a key of another type throws ClassCastException.
        if (row instanceof CLASSES)
            deduplicateClasses((CLASSES.PK)key, (CLASSES)row);
        else if (row instanceof METHODS)
            deduplicateMethods((METHODS.PK)key, (METHODS)row);
        else if (row instanceof CRITERIA)
            deduplicateCriteria((CRITERIA)row);
    }
    
    /**
     * Matching is by the key's ID. For example, an incoming class with ID 42 removes the cached
     * CLASSES entry with ID 42 and every CLASS_ATTRIBUTES and CLASS_TAB_COLUMNS row whose CLASS_ID
     * is 42.
     */
    private void deduplicateClasses(CLASSES.PK key, CLASSES classes) {
        
        Info<BinaryObject, CLASSES> info = new Info<>(BinaryObject.class, CLASSES.class);
        
        SqlFieldsQuery sql = new SqlFieldsQuery("select _KEY from CLASSES where ID = ?");
        sql.setArgs(key.getId());

        // getAll reads the whole result before any removal starts. Each result row is a list whose
        // index 0 holds the _KEY value.
        info.cache.query(sql).getAll().forEach(row -> info.cache.remove(info.getPK(row, 0)));   
        
        // These run even when no cached class matched, so child rows under the incoming ID are
        // cleared either way.
        deduplicateClassAttributes(key, classes);
        deduplicateClassTabColumns(key, classes);
    }
    
    private void deduplicateClassAttributes(CLASSES.PK key, CLASSES classes) {
        
        Info<BinaryObject, CLASS_ATTRIBUTES> info = new Info<>(BinaryObject.class, CLASS_ATTRIBUTES.class);
        
        SqlFieldsQuery sql = new SqlFieldsQuery("select _KEY from CLASS_ATTRIBUTES where CLASS_ID = ?");
        sql.setArgs(key.getId());

        info.cache.query(sql).getAll().forEach(row -> info.cache.remove(info.getPK(row, 0)));   
    }
    
    private void deduplicateClassTabColumns(CLASSES.PK key, CLASSES classes) {
        
        Info<BinaryObject, CLASS_TAB_COLUMNS> info = new Info<>(BinaryObject.class, CLASS_TAB_COLUMNS.class);
        
        SqlFieldsQuery sql = new SqlFieldsQuery("select _KEY from CLASS_TAB_COLUMNS where CLASS_ID = ?");
        sql.setArgs(key.getId());

        info.cache.query(sql).getAll().forEach(row -> info.cache.remove(info.getPK(row, 0)));   
    }
    
    /**
     * Criteria are matched by SHORT_NAME, not by key. A cached criterion with the same short name
     * but a different ID is removed too. Its children are removed by its own ID, and then looked
     * up by the incoming criterion's ID.
     */
    private void deduplicateCriteria(CRITERIA criteria) {
        
        Info<BinaryObject, CRITERIA> info = new Info<>(BinaryObject.class, CRITERIA.class);
        
        // ID is selected beside _KEY so that the children of each removed criterion can be found
        // under its own ID, which may differ from the incoming one.
        SqlFieldsQuery sql = new SqlFieldsQuery("select _KEY, ID from CRITERIA where SHORT_NAME = ?");
        sql.setArgs(criteria.getShortName());

        // For example, if the incoming criterion has ID 7 and a cached one with the same short
        // name has ID 5, entry 5 is removed along with its children under ID 5; the calls below
        // then clear children under ID 7.
        info.cache.query(sql).getAll().forEach(row -> {
            info.cache.remove(info.getPK(row, 0));
            removeChildren(CRITERIA_COLUMNS.class, "CRITERIA_COLUMNS", "CRITERIA_ID", row.get(1));
            // This table names its link column CRITERION_ID, unlike the CRITERIA_ID used by the
            // other two child tables.
            removeChildren(CRITERIA_METHODS.class, "CRITERIA_METHODS", "CRITERION_ID", row.get(1));
            removeChildren(VW_CRITERIA_COLUMNS.class, "VW_CRITERIA_COLUMNS", "CRITERIA_ID", row.get(1));
        });
        
        deduplicateCriteriaColumns(criteria);
        deduplicateCriteriaMethods(criteria);
        deduplicateVwCriteriaColumns(criteria);
    }
    
    private void deduplicateCriteriaColumns(CRITERIA criteria) {
        
        Info<BinaryObject, CRITERIA_COLUMNS> info = new Info<>(BinaryObject.class, CRITERIA_COLUMNS.class);
        
        SqlFieldsQuery sql = new SqlFieldsQuery("select _KEY from CRITERIA_COLUMNS where CRITERIA_ID = ?");
        sql.setArgs(criteria.getCriteriaId());

        info.cache.query(sql).getAll().forEach(row -> info.cache.remove(info.getPK(row, 0)));   
    }
    
    private void deduplicateCriteriaMethods(CRITERIA criteria) {
        
        Info<BinaryObject, CRITERIA_METHODS> info = new Info<>(BinaryObject.class, CRITERIA_METHODS.class);
        
        SqlFieldsQuery sql = new SqlFieldsQuery("select _KEY from CRITERIA_METHODS where CRITERION_ID = ?");
        sql.setArgs(criteria.getCriteriaId());

        info.cache.query(sql).getAll().forEach(row -> info.cache.remove(info.getPK(row, 0)));   
    }
    
    private void deduplicateVwCriteriaColumns(CRITERIA criteria) {
        
        Info<BinaryObject, VW_CRITERIA_COLUMNS> info = new Info<>(BinaryObject.class, VW_CRITERIA_COLUMNS.class);
        
        SqlFieldsQuery sql = new SqlFieldsQuery("select _KEY from VW_CRITERIA_COLUMNS where CRITERIA_ID = ?");
        sql.setArgs(criteria.getCriteriaId());

        info.cache.query(sql).getAll().forEach(row -> info.cache.remove(info.getPK(row, 0)));   
    }
    
    /**
     * Methods are matched by CLASS_ID together with SHORT_NAME. Parameters and variables are then
     * removed by each removed method's ID and by the incoming key's ID.
     */
    private void deduplicateMethods(METHODS.PK key, METHODS methods) {
        
        Info<BinaryObject, METHODS> info = new Info<>(BinaryObject.class, METHODS.class);
        
        // A method matches only when both CLASS_ID and SHORT_NAME are equal, so a method with the
        // same short name in another class stays cached.
        SqlFieldsQuery sql = new SqlFieldsQuery("select _KEY, ID from METHODS where CLASS_ID = ? and SHORT_NAME = ?");
        sql.setArgs(methods.getClassId(), methods.getShortName());

        info.cache.query(sql).getAll().forEach(row -> {
            info.cache.remove(info.getPK(row, 0));
            removeChildren(METHOD_PARAMETERS.class, "METHOD_PARAMETERS", "METHOD_ID", row.get(1));
            removeChildren(METHOD_VARIABLES.class, "METHOD_VARIABLES", "METHOD_ID", row.get(1));
        });
        
        // These run even when the query above matched nothing, so parameters and variables under
        // the incoming key's ID are removed regardless.
        deduplicateMethodParameters(key, methods);
        deduplicateMethodVariables(key, methods);
    }
    
    private void deduplicateMethodParameters(METHODS.PK key, METHODS methods) {
        
        Info<BinaryObject, METHOD_PARAMETERS> info = new Info<>(BinaryObject.class, METHOD_PARAMETERS.class);
        
        SqlFieldsQuery sql = new SqlFieldsQuery("select _KEY from METHOD_PARAMETERS where METHOD_ID = ?");
        sql.setArgs(key.getId());

        info.cache.query(sql).getAll().forEach(row -> info.cache.remove(info.getPK(row, 0)));   
    }
    
    /**
     * Generic form of the child-removal queries. table and column are joined into the SQL text
     * while id is bound as a parameter; the callers here pass fixed literal names.
     */
    private <T extends IMetaObject<?, ?>> void removeChildren(Class<T> cls, String table, String column, Object id) {

        Info<BinaryObject, T> info = new Info<>(BinaryObject.class, cls);

        SqlFieldsQuery sql = new SqlFieldsQuery("select _KEY from " + table + " where " + column + " = ?");
        sql.setArgs(id);

        info.cache.query(sql).getAll().forEach(row -> info.cache.remove(info.getPK(row, 0)));
    }

    private void deduplicateMethodVariables(METHODS.PK key, METHODS methods) {
        
        Info<BinaryObject, METHOD_VARIABLES> info = new Info<>(BinaryObject.class, METHOD_VARIABLES.class);
        
        SqlFieldsQuery sql = new SqlFieldsQuery("select _KEY from METHOD_VARIABLES where METHOD_ID = ?");
        sql.setArgs(key.getId());

        info.cache.query(sql).getAll().forEach(row -> info.cache.remove(info.getPK(row, 0)));   
    }

    /**
     * Per-table handle: resolves the cache name for this scheme and class, and opens a keep-binary
     * view of that cache. Every call site here passes BinaryObject.class as the key type.
     */
    private class Info<PK extends Serializable, VALUE extends IMetaObject<?, ?>> {

        String cacheName;
        String tableName;
        IgniteCache<PK, VALUE> cache;

        protected Info(Class<PK> pk, Class<VALUE> cls) {
            
            cacheName = MetaClasses.getCacheName(scheme, cls);
            tableName = MetaClasses.getTableName(scheme, cacheName);
            // withKeepBinary keeps keys and values in binary form, so the _KEY values returned by
            // queries come back as BinaryObject and can be passed straight to remove.
            cache = ignite.cache(cacheName).withKeepBinary();
        }
        
        /**
         * The cast is unchecked and erased at runtime. Callers pass index 0, where every query
         * here places _KEY.
         */
        public PK getPK(List<?> row, int index) {
            return ((PK)row.get(index));
        }
    }
}
