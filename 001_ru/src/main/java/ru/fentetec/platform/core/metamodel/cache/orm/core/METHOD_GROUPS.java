/*
 * Maps one method-group record, read from a JSON file or from the VW_METHOD_GROUPS_ADMIN database
 * view, into a cache entry keyed by its ID. Both createExtractor variants return an anonymous
 * extractor. Its extract() builds a new METHOD_GROUPS from the extractor itself, which reads each
 * column by name, and pairs the key with the object in a T2 entry. The QuerySqlField annotations
 * expose the columns to Ignite SQL, with single-column index groups on CLASS_ID, USERNAME and
 * PARENT_ID. getTypes names the key class first and the value class second.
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

public class METHOD_GROUPS implements IMetaObject<METHOD_GROUPS.METHOD_GROUPS$PK, METHOD_GROUPS> {

	/**
	 * Set only by the extractor constructor; an instance made with the no-argument constructor
	 * returns null from getKey.
	 */
	private METHOD_GROUPS.METHOD_GROUPS$PK primaryKey;
	@QuerySqlField(name = "CLASS_ID", orderedGroups = {@QuerySqlField.Group(name="IDX_METHOD_GROUPS_CLASS_ID", order = 1)})
	private String classId;
	@QuerySqlField(name = "NAME")
	private String name;
	@QuerySqlField(name = "USERNAME", orderedGroups = {@QuerySqlField.Group(name="IDX_METHOD_GROUPS_USERNAME", order = 1)})
	private String username;
	@QuerySqlField(name = "PARENT_ID", orderedGroups = {@QuerySqlField.Group(name="IDX_METHOD_GROUPS_PARENT_ID", order = 1)})
	private String parentId;
	@QuerySqlField(name = "POSITION")
	private Long position;
	
	
	/**
	 * The key holds just the ID column, which is indexed under PK_METHOD_GROUPS_ID.
	 */
	public class METHOD_GROUPS$PK implements Serializable {
		@QuerySqlField(name = "ID", orderedGroups = {@QuerySqlField.Group(name="PK_METHOD_GROUPS_ID", order = 1)})
		private String id;
		public METHOD_GROUPS$PK(MetaStreamExtractor extractor) throws Exception {
			this.id = extractor.getString("ID");
		}
	}

	/**
	 * Leaves every field null.
	 */
	public METHOD_GROUPS() {}
	
	/**
	 * Reads the key first, then the remaining columns by name; POSITION goes through getLong, the
	 * rest through getString. An exception from the extractor for any column aborts construction.
	 */
	public METHOD_GROUPS(MetaStreamExtractor extractor) throws Exception {
		this.primaryKey = new METHOD_GROUPS$PK(extractor);
		this.classId = extractor.getString("CLASS_ID");
		this.name = extractor.getString("NAME");
		this.username = extractor.getString("USERNAME");
		this.parentId = extractor.getString("PARENT_ID");
		this.position = extractor.getLong("POSITION");
	}
	
	@Override
	public METHOD_GROUPS.METHOD_GROUPS$PK getKey() {
		return this.primaryKey;
	}
	
	@Override
	public Class<?>[] getTypes() {return new Class<?>[] {METHOD_GROUPS$PK.class, METHOD_GROUPS.class};}
	
	@Override
	@SuppressWarnings("serial")
	public JsonMetaStreamExtractor<METHOD_GROUPS.METHOD_GROUPS$PK, METHOD_GROUPS> createExtractor(String filePath) throws Exception {
		return new JsonMetaStreamExtractor<METHOD_GROUPS.METHOD_GROUPS$PK, METHOD_GROUPS>(filePath) {
			@Override
			public Map.Entry<METHOD_GROUPS$PK, METHOD_GROUPS> extract() throws Exception {
				// Passing this hands the constructor the extractor it reads columns from.
				METHOD_GROUPS c = new METHOD_GROUPS(this);
				return new T2<>(c.getKey(), c);
			}};
	}

	@Override
	@SuppressWarnings("serial")
	public DatabaseMetaStreamExtractor<METHOD_GROUPS.METHOD_GROUPS$PK, METHOD_GROUPS> createExtractor(Connection connection) throws Exception {
		// The default query selects every column of VW_METHOD_GROUPS_ADMIN. SQL passed to the
		// two-argument overload must still return the six column names the constructor reads.
		return createExtractor(connection,"SELECT * FROM VW_METHOD_GROUPS_ADMIN");
	}

	@Override
	@SuppressWarnings("serial")
	public DatabaseMetaStreamExtractor<METHOD_GROUPS.METHOD_GROUPS$PK, METHOD_GROUPS> createExtractor(Connection connection, String sql) throws Exception {
		return new DatabaseMetaStreamExtractor<METHOD_GROUPS.METHOD_GROUPS$PK, METHOD_GROUPS>(connection, sql) {
			@Override
			public Map.Entry<METHOD_GROUPS$PK, METHOD_GROUPS> extract() throws Exception {
				METHOD_GROUPS c = new METHOD_GROUPS(this);
				return new T2<>(c.getKey(), c);
			}};
	}
}
