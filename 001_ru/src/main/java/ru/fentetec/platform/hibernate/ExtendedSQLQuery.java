package ru.fentetec.platform.hibernate;

/**
 * SQL query built with the platform transformers and the dialect's select rewrite.
 */
public interface ExtendedSQLQuery extends SQLQuery {

	/**
	 * Registers every class as a synchronized entity class and returns this query.
	 */
	ExtendedSQLQuery addSynchronizedEntityClasses(Class<?>[] entityClasses);
}
