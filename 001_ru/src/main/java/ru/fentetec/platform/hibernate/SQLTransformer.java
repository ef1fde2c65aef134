package ru.fentetec.platform.hibernate;

/**
 * Rewrites the text of an SQL query before it runs.
 */
public interface SQLTransformer {

	String transformQueryString(SQLDialect dialect, String queryString);
}
