/*
 * Turns a method-group membership row, from a JSON file or the VW_METHOD_GROUP_MEMBERS_ADMIN view,
 * into a cache entry whose key carries all of its data. The key combines GROUP_ID, METHOD_ID and
 * POSITION, each marked as an indexed Ignite SQL field, while the outer object holds only that
 * key. Each createExtractor returns an anonymous extractor whose extract() builds a new instance
 * from itself and pairs key and object in a T2.
 */
package ru.fentetec.platform.core.metamodel.cache.orm.core;

import java.io.Serializable;
import java.sql.Connection;
import java.util.Map;

import org.apache.ignite.cache.query.annotations.QuerySqlField;
import org.apache.ignite.internal.util.typedef.T2;

import ru.fentetec.platform.core.metamodel.cache.IMetaObject;
import ru.fentetec.platform.core.metamodel.cache.orm.DatabaseMetaStreamExtractor;
import ru.fentetec.platform.core.metamodel.cache.orm.JsonMetaStreamExtractor;
import ru.fentetec.platform.core.metamodel.cache.orm.MetaStreamExtractor;

public class METHOD_GROUP_MEMBERS implements IMetaObject<METHOD_GROUP_MEMBERS.METHOD_GROUP_MEMBERS$PK, METHOD_GROUP_MEMBERS> {

/**
 * The value object's only state; null after the no-argument constructor.
 */
private METHOD_GROUP_MEMBERS.METHOD_GROUP_MEMBERS$PK primaryKey;
	
	public class METHOD_GROUP_MEMBERS$PK implements Serializable {

		@QuerySqlField(index = true, name = "GROUP_ID")
		private String groupId;

		@QuerySqlField(index = true, name = "METHOD_ID")
		private String methodId;

		@QuerySqlField(index = true, name = "POSITION")
		private Long position;

		/**
		 * Reads GROUP_ID, METHOD_ID and POSITION in that order. POSITION goes through getLong
		 * rather than getString.
		 */
		public METHOD_GROUP_MEMBERS$PK(MetaStreamExtractor extractor) throws Exception {
			this.groupId = extractor.getString("GROUP_ID"); 
			this.methodId = extractor.getString("METHOD_ID"); 
			this.position = extractor.getLong("POSITION"); 
		}
		
	}

	public METHOD_GROUP_MEMBERS() {}
	
	/**
	 * Every column read lands in the key, so the value object carries nothing beyond it.
	 */
	public METHOD_GROUP_MEMBERS(MetaStreamExtractor extractor) throws Exception {
		this.primaryKey = new METHOD_GROUP_MEMBERS$PK(extractor);
	}
	
	
	@Override
	public METHOD_GROUP_MEMBERS.METHOD_GROUP_MEMBERS$PK getKey() {
		return this.primaryKey;
	}
	
	@Override
	public Class<?>[] getTypes() {return new Class<?>[] {METHOD_GROUP_MEMBERS$PK.class, METHOD_GROUP_MEMBERS.class};}
	
	@Override
	@SuppressWarnings("serial")
	public JsonMetaStreamExtractor<METHOD_GROUP_MEMBERS.METHOD_GROUP_MEMBERS$PK, METHOD_GROUP_MEMBERS> createExtractor(String filePath) throws Exception {
		return new JsonMetaStreamExtractor<METHOD_GROUP_MEMBERS.METHOD_GROUP_MEMBERS$PK, METHOD_GROUP_MEMBERS>(filePath) {
			@Override
			public Map.Entry<METHOD_GROUP_MEMBERS$PK, METHOD_GROUP_MEMBERS> extract() throws Exception {
				// The anonymous extractor passes itself, so the key constructor reads its columns
				// through it.
				METHOD_GROUP_MEMBERS c = new METHOD_GROUP_MEMBERS(this);
				return new T2<>(c.getKey(), c);
			}};
	}
	
	@Override
	@SuppressWarnings("serial")
	public DatabaseMetaStreamExtractor<METHOD_GROUP_MEMBERS.METHOD_GROUP_MEMBERS$PK, METHOD_GROUP_MEMBERS> createExtractor(Connection connection) throws Exception {
		// The default query selects every column of the admin view. SQL passed to the two-argument
		// overload must return the three key columns.
		return createExtractor(connection,"SELECT * FROM VW_METHOD_GROUP_MEMBERS_ADMIN");
	}

	@Override
	@SuppressWarnings("serial")
	public DatabaseMetaStreamExtractor<METHOD_GROUP_MEMBERS.METHOD_GROUP_MEMBERS$PK, METHOD_GROUP_MEMBERS> createExtractor(Connection connection, String sql) throws Exception {
		return new DatabaseMetaStreamExtractor<METHOD_GROUP_MEMBERS.METHOD_GROUP_MEMBERS$PK, METHOD_GROUP_MEMBERS>(connection, sql) {
			@Override
			public Map.Entry<METHOD_GROUP_MEMBERS$PK, METHOD_GROUP_MEMBERS> extract() throws Exception {
				METHOD_GROUP_MEMBERS c = new METHOD_GROUP_MEMBERS(this);
				return new T2<>(c.getKey(), c);
			}};
	}
}
