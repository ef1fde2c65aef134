package ru.fentetec.platform.business.runtime.type;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Database-specific storage of nested tables, found through ServiceLoader. The first service whose
 * test accepts the statement, result set or dialect does the work.
 */
public interface NestedTableService {

	boolean test(Object object);

	<T> T nullSafeGet(ResultSet rs, String[] names, Object owner) throws SQLException;

	<T> T nullSafeGet(ResultSet rs, int position, Object owner) throws SQLException;

	void nullSafeSet(PreparedStatement st, NestedTable<?, ?> object, int position, String typeName) throws SQLException;

	String transformQueryString(String queryString, String paramName, String typeName);
}
