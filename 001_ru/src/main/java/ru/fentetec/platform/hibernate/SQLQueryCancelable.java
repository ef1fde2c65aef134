package ru.fentetec.platform.hibernate;

/**
 * SQL query that can be cancelled from another thread while it runs.
 */
@Deprecated
public interface SQLQueryCancelable extends SQLQuery {

	void cancel();
}
