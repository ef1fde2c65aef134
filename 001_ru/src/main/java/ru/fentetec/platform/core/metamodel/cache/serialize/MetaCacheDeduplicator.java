/*
 * Removes cached rows that an incoming batch of CLASSES, METHODS or CRITERIA rows would duplicate,
 * together with the rows that depend on them. deduplicate walks only the tables named in
 * DEDUPLICATE_CLASSES and hands each key and row to deduplicateRow, which dispatches on the row's
 * runtime type. Each handler runs an SQL query over the affected cache, collects the _KEY values
 * and removes them one by one, then clears the child tables. Every cache access goes through Info,
 * which resolves the cache name for the scheme given at construction and opens the cache in
 * keep-binary mode.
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

public class MetaCacheDeduplicator<K, V> {

	private final Ignite ignite; private final String scheme; 
	
	/**
	 * Compared against the table-name keys of the map given to deduplicate; tables with any other
	 * name are skipped.
	 */
	protected static final Set<String> DEDUPLICATE_CLASSES = Set.of(
			"CLASSES","CRITERIA","METHODS"
			);

	public MetaCacheDeduplicator(Ignite ignite, String scheme) {
		this.ignite = ignite; this.scheme = scheme;
	}
	
	/**
	 * Map keys are table names and the values hold that table's rows keyed by primary key. An
	 * empty map, or one with no matching table name, removes nothing.
	 */
	public void deduplicate(Map<String, HashMap<K, V>> all) {
		all.entrySet().stream().filter(table -> DEDUPLICATE_CLASSES.contains(table.getKey())).forEach(table -> table.getValue().forEach(this::deduplicateRow));
	}

	// Removes cached rows matching the incoming row, together with their dependent rows
	@SuppressWarnings("unchecked")
	public void deduplicateRow(K key, V row) {
		// Row types other than these three fall through and remove nothing. The key is cast to
		// match the row type, and deduplicateCriteria does not use it.
		if(row instanceof CLASSES) {
			deduplicateClasses((CLASSES.CLASSES$PK)key,(CLASSES)row);
		} else if (row instanceof METHODS) {
			deduplicateMethods((METHODS.METHODS$PK)key,(METHODS)row);
		} else if (row instanceof CRITERIA) {
			deduplicateCriteria((CRITERIA)row);
		} 
	}

	private void deduplicateClasses(CLASSES.CLASSES$PK key, CLASSES classes) {
		Info<BinaryObject, CLASSES> info = new Info<BinaryObject, CLASSES>(BinaryObject.class, CLASSES.class);
		// Removes every cached CLASSES entry with the incoming ID. Its attributes and tab columns
		// are then cleared by that same ID.
		SqlFieldsQuery sql = new SqlFieldsQuery("select _KEY from CLASSES where ID = ?");
		sql.setArgs(key.getId());
		info.cache.query(sql).getAll().forEach(row -> {
			info.cache.remove(info.getPK(row, 0));
		});
		deduplicateClassAttributes(key, classes);
		deduplicateClassTabColumns(key, classes);
	}

	private void deduplicateClassAttributes(CLASSES.CLASSES$PK key, CLASSES classes) {
		Info<BinaryObject, CLASS_ATTRIBUTES> info = new Info<BinaryObject, CLASS_ATTRIBUTES>(BinaryObject.class, CLASS_ATTRIBUTES.class);
		// Removes all attributes of the class, not only those matching the incoming row; the
		// classes argument is not read.
		SqlFieldsQuery sql = new SqlFieldsQuery("select _KEY from CLASS_ATTRIBUTES where CLASS_ID = ?");
		sql.setArgs(key.getId());
		info.cache.query(sql).getAll().forEach(row -> {
			info.cache.remove(info.getPK(row, 0));
		});
	}

	private void deduplicateClassTabColumns(CLASSES.CLASSES$PK key, CLASSES classes) {
		Info<BinaryObject, CLASS_TAB_COLUMNS> info = new Info<BinaryObject, CLASS_TAB_COLUMNS>(BinaryObject.class, CLASS_TAB_COLUMNS.class);
		// Follows the same pattern as the attributes, matched on CLASS_ID.
		SqlFieldsQuery sql = new SqlFieldsQuery("select _KEY from CLASS_TAB_COLUMNS where CLASS_ID = ?");
		sql.setArgs(key.getId());
		info.cache.query(sql).getAll().forEach(row -> {
			info.cache.remove(info.getPK(row, 0));
		});
	}

	private void deduplicateCriteria(CRITERIA criteria) {
		Info<BinaryObject, CRITERIA> info = new Info<BinaryObject, CRITERIA>(BinaryObject.class, CRITERIA.class);
		// Criteria are matched by SHORT_NAME, not by key. Any cached criterion with that short
		// name is removed, whatever its id, together with its child rows.
		SqlFieldsQuery sql = new SqlFieldsQuery("select _KEY, ID from CRITERIA where SHORT_NAME = ?");
		sql.setArgs(criteria.getShortName());
		info.cache.query(sql).getAll().forEach(row -> {
			info.cache.remove(info.getPK(row, 0));
			// row.get(1) is the ID of the cached criterion being removed, which may differ from
			// the incoming row's id. Its children are cleared under that cached id.
			removeChildren(CRITERIA_COLUMNS.class, "CRITERIA_COLUMNS", "CRITERIA_ID", row.get(1));
			removeChildren(CRITERIA_METHODS.class, "CRITERIA_METHODS", "CRITERION_ID", row.get(1));
			removeChildren(VW_CRITERIA_COLUMNS.class, "VW_CRITERIA_COLUMNS", "CRITERIA_ID", row.get(1));
		});
		// Child rows of the incoming row's criteria id are removed too.
		deduplicateCriteriaColumns(criteria);
		deduplicateCriteriaMethods(criteria);
		deduplicateVwCriteriaColumns(criteria);
	}

	private void deduplicateCriteriaColumns(CRITERIA criteria) {
		Info<BinaryObject, CRITERIA_COLUMNS> info = new Info<BinaryObject, CRITERIA_COLUMNS>(BinaryObject.class, CRITERIA_COLUMNS.class);
		SqlFieldsQuery sql = new SqlFieldsQuery("select _KEY from CRITERIA_COLUMNS where CRITERIA_ID = ?");
		// Uses the incoming row's getCriteriaId, whereas the query in deduplicateCriteria matched
		// by SHORT_NAME.
		sql.setArgs(criteria.getCriteriaId());
		info.cache.query(sql).getAll().forEach(row -> {
			info.cache.remove(info.getPK(row, 0));
		});
	}

	private void deduplicateCriteriaMethods(CRITERIA criteria) {
		Info<BinaryObject, CRITERIA_METHODS> info = new Info<BinaryObject, CRITERIA_METHODS>(BinaryObject.class, CRITERIA_METHODS.class);
		// This child table names its column CRITERION_ID, unlike CRITERIA_COLUMNS, and the
		// removeChildren call in deduplicateCriteria uses the same spelling.
		SqlFieldsQuery sql = new SqlFieldsQuery("select _KEY from CRITERIA_METHODS where CRITERION_ID = ?");
		sql.setArgs(criteria.getCriteriaId());
		info.cache.query(sql).getAll().forEach(row -> {
			info.cache.remove(info.getPK(row, 0));
		});
	}

	private void deduplicateVwCriteriaColumns(CRITERIA criteria) {
		Info<BinaryObject, VW_CRITERIA_COLUMNS> info = new Info<BinaryObject, VW_CRITERIA_COLUMNS>(BinaryObject.class, VW_CRITERIA_COLUMNS.class);
		SqlFieldsQuery sql = new SqlFieldsQuery("select _KEY from VW_CRITERIA_COLUMNS where CRITERIA_ID = ?");
		sql.setArgs(criteria.getCriteriaId());
		info.cache.query(sql).getAll().forEach(row -> {
			info.cache.remove(info.getPK(row, 0));
		});
	}

	private void deduplicateMethods(METHODS.METHODS$PK key, METHODS methods) {
		Info<BinaryObject, METHODS> info = new Info<BinaryObject, METHODS>(BinaryObject.class, METHODS.class);
		// Methods are matched on the pair CLASS_ID and SHORT_NAME. For example, an incoming method
		// with class C and short name m removes every cached METHODS row having C and m, whatever
		// their IDs.
		SqlFieldsQuery sql = new SqlFieldsQuery("select _KEY, ID from METHODS where CLASS_ID = ? and SHORT_NAME = ?");
		sql.setArgs(methods.getClassId(), methods.getShortName());
		info.cache.query(sql).getAll().forEach(row -> {
			info.cache.remove(info.getPK(row, 0));
			// Column 1 of the query holds the removed entry's own ID, which selects its children.
			removeChildren(METHOD_PARAMETERS.class, "METHOD_PARAMETERS", "METHOD_ID", row.get(1));
			removeChildren(METHOD_VARIABLES.class, "METHOD_VARIABLES", "METHOD_ID", row.get(1));
		});
		// Parameters and variables are removed by the IDs of the removed METHODS entries and by
		// the incoming method's ID.
		deduplicateMethodParameters(key, methods);
		deduplicateMethodVariables(key, methods);
	}

	private void deduplicateMethodParameters(METHODS.METHODS$PK key, METHODS methods) {
		Info<BinaryObject, METHOD_PARAMETERS> info = new Info<BinaryObject, METHOD_PARAMETERS>(BinaryObject.class, METHOD_PARAMETERS.class);
		SqlFieldsQuery sql = new SqlFieldsQuery("select _KEY from METHOD_PARAMETERS where METHOD_ID = ?");
		// Uses the incoming key's ID; the methods argument is not read.
		sql.setArgs(key.getId());
		info.cache.query(sql).getAll().forEach(row -> {
			info.cache.remove(info.getPK(row, 0));
		});
	}

	private void deduplicateMethodVariables(METHODS.METHODS$PK key, METHODS methods) {
		Info<BinaryObject, METHOD_VARIABLES> info = new Info<BinaryObject, METHOD_VARIABLES>(BinaryObject.class, METHOD_VARIABLES.class);
		SqlFieldsQuery sql = new SqlFieldsQuery("select _KEY from METHOD_VARIABLES where METHOD_ID = ?");
		sql.setArgs(key.getId());
		info.cache.query(sql).getAll().forEach(row -> {
			info.cache.remove(info.getPK(row, 0));
		});
	}

	/**
	 * Table and column are concatenated into the SQL text, so they must be valid identifiers. The
	 * id goes in as a bound argument.
	 */
	private <T extends IMetaObject<?, ?>> void removeChildren(Class<T> cls, String table, String column, Object id) {
		Info<BinaryObject, T> info = new Info<BinaryObject, T>(BinaryObject.class, cls);
		SqlFieldsQuery sql = new SqlFieldsQuery("select _KEY from " + table + " where " + column + " = ?");
		sql.setArgs(id);
		info.cache.query(sql).getAll().forEach(row -> {
			info.cache.remove(info.getPK(row, 0));
		});
	}

	// Binary-keeping view of the cache that backs the given metadata table
	private class Info<PK extends Serializable, VALUE extends IMetaObject<?, ?>> {
		String cacheName; String tableName; IgniteCache<PK, VALUE> cache;
		protected Info(Class<PK> pk, Class<VALUE> cls) {
			// Resolves the cache name from the scheme and value class, then the table name from
			// that cache name. withKeepBinary keeps query results and the keys passed to remove as
			// BinaryObject, without deserializing them.
			this.cacheName = MetaClasses.getCacheName(scheme,cls); this.tableName = MetaClasses.getTableName(scheme,cacheName); this.cache = ignite.<PK,VALUE>cache(cacheName).withKeepBinary();
		}
		/**
		 * Unchecked cast of one result column to the key type; every caller passes index 0, where
		 * the queries place _KEY.
		 */
		public PK getPK(List<?> row, int index) {
			return (PK) row.get(index);
		}
	}


}
