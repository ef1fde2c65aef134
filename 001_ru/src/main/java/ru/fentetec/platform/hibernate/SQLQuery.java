package ru.fentetec.platform.hibernate;

/**
 * Native SQL query. The add methods return the query itself for chaining.
 */
public interface SQLQuery extends Query {

	@SuppressWarnings("rawtypes")
	SQLQuery addEntity(String alias, Class entityClass);

	SQLQuery addScalar(String columnAlias, Class<?> type);

	SQLQuery addScalar(String columnAlias, StandardBasicTypes type);

	@SuppressWarnings("rawtypes")
	SQLQuery addSynchronizedEntityClass(Class entityClass);

	/**
	 * True when the query text has a named parameter with exactly this name.
	 */
	boolean hasParameter(String name);
}
