/*
 * Represents an object-option row, loaded from a JSON file or the OBJECTS_OPTIONS table, as a
 * cache entry whose composite key carries every column read. The key's four columns, CLASS_ID,
 * OBJ_TYPE, SHORT_NAME and OPTION_ID, share one ordered index group, PK_OBJECTS_OPTIONS, in that
 * order. SQL lookups on a leading prefix of those columns can therefore use it. The key defines
 * value equality and hashing over the same four fields. createExtractor returns anonymous
 * extractors that build an instance from the extractor and wrap key and object in a T2.
 */
package ru.fentetec.platform.core.metamodel.cache.orm.core;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Map;
import java.util.Objects;

import org.apache.ignite.cache.query.annotations.QuerySqlField;
import org.apache.ignite.internal.util.typedef.T2;

import ru.fentetec.platform.core.metamodel.cache.IMetaObject;
import ru.fentetec.platform.core.metamodel.cache.orm.DatabaseMetaStreamExtractor;
import ru.fentetec.platform.core.metamodel.cache.orm.JsonMetaStreamExtractor;
import ru.fentetec.platform.core.metamodel.cache.orm.MetaStreamExtractor;

public class OBJECTS_OPTIONS implements IMetaObject<OBJECTS_OPTIONS.OBJECTS_OPTIONS$PK, OBJECTS_OPTIONS> {

	private OBJECTS_OPTIONS.OBJECTS_OPTIONS$PK primaryKey;
	
	/**
	 * Static nested, so a key holds no reference to an outer OBJECTS_OPTIONS instance.
	 */
	public static class OBJECTS_OPTIONS$PK implements Serializable {
		/**
		 * The order values 1 to 4 fix each column's position inside the composite index.
		 */
		@QuerySqlField(name = "CLASS_ID", orderedGroups = {@QuerySqlField.Group(name = "PK_OBJECTS_OPTIONS", order = 1)})
		private String classId;
		@QuerySqlField(name = "OBJ_TYPE", orderedGroups = {@QuerySqlField.Group(name = "PK_OBJECTS_OPTIONS", order = 2)})
		private String objType;
		@QuerySqlField(name = "SHORT_NAME", orderedGroups = {@QuerySqlField.Group(name = "PK_OBJECTS_OPTIONS", order = 3)})
		private String shortName;
		@QuerySqlField(name = "OPTION_ID", orderedGroups = {@QuerySqlField.Group(name = "PK_OBJECTS_OPTIONS", order = 4)})
		private String optionId;
		/**
		 * Reads the four key columns by name; the outer object keeps no other column.
		 */
		public OBJECTS_OPTIONS$PK(MetaStreamExtractor extractor) throws Exception {
			this.classId = extractor.getString("CLASS_ID"); 
			this.objType = extractor.getString("OBJ_TYPE"); 
			this.shortName = extractor.getString("SHORT_NAME");
			this.optionId = extractor.getString("OPTION_ID"); 
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (!(o instanceof OBJECTS_OPTIONS$PK)) return false;
			OBJECTS_OPTIONS$PK pk = (OBJECTS_OPTIONS$PK) o;
			// Keys are equal only when all four fields match, with two nulls counting as equal
			// through Objects.equals. For example, keys that differ only in OPTION_ID are
			// distinct.
			return Objects.equals(classId, pk.classId) && Objects.equals(objType, pk.objType)
					&& Objects.equals(shortName, pk.shortName) && Objects.equals(optionId, pk.optionId);
		}

		@Override
		public int hashCode() {
			// Hashes exactly the fields compared in equals, so equal keys always produce equal
			// hashes.
			return Objects.hash(classId, objType, shortName, optionId);
		}
	}

	public OBJECTS_OPTIONS() {}
	
	/**
	 * Only the key is read from the row.
	 */
	public OBJECTS_OPTIONS(MetaStreamExtractor extractor) throws Exception {
		this.primaryKey = new OBJECTS_OPTIONS$PK(extractor);
	}
	
	@Override
	public OBJECTS_OPTIONS.OBJECTS_OPTIONS$PK getKey() {
		return this.primaryKey;
	}
	
	@Override
	public Class<?>[] getTypes() {return new Class<?>[] {OBJECTS_OPTIONS$PK.class, OBJECTS_OPTIONS.class};}
	
	@Override
	@SuppressWarnings("serial")
	public JsonMetaStreamExtractor<OBJECTS_OPTIONS.OBJECTS_OPTIONS$PK, OBJECTS_OPTIONS> createExtractor(String filePath) throws Exception {
		return new JsonMetaStreamExtractor<OBJECTS_OPTIONS.OBJECTS_OPTIONS$PK, OBJECTS_OPTIONS>(filePath) {
			@Override
			public Map.Entry<OBJECTS_OPTIONS$PK, OBJECTS_OPTIONS> extract() throws Exception {
				OBJECTS_OPTIONS c = new OBJECTS_OPTIONS(this);
				return new T2<>(c.getKey(), c);
			}};
	}
	
	@Override
	@SuppressWarnings("serial")
	public DatabaseMetaStreamExtractor<OBJECTS_OPTIONS.OBJECTS_OPTIONS$PK, OBJECTS_OPTIONS> createExtractor(Connection connection) throws Exception {
		// The default query reads the OBJECTS_OPTIONS table directly rather than an admin view.
		// SQL passed to the two-argument overload must return the four key columns.
		return createExtractor(connection,"SELECT * FROM OBJECTS_OPTIONS");
	}

	@Override
	@SuppressWarnings("serial")
	public DatabaseMetaStreamExtractor<OBJECTS_OPTIONS.OBJECTS_OPTIONS$PK, OBJECTS_OPTIONS> createExtractor(Connection connection, String sql) throws Exception {
		return new DatabaseMetaStreamExtractor<OBJECTS_OPTIONS.OBJECTS_OPTIONS$PK, OBJECTS_OPTIONS>(connection, sql) {
			@Override
			public Map.Entry<OBJECTS_OPTIONS$PK, OBJECTS_OPTIONS> extract() throws Exception {
				OBJECTS_OPTIONS c = new OBJECTS_OPTIONS(this);
				return new T2<>(c.getKey(), c);
			}};
	}
}
