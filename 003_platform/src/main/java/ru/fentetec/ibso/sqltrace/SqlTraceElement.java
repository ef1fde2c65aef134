package ru.fentetec.ibso.sqltrace;

/**
 * One traced SQL statement with the stack of the thread that ran it.
 */
public class SqlTraceElement {
	private final String sql;
	private final StackTraceElement[] stackTrace;

	public SqlTraceElement(String sql, StackTraceElement[] stackTrace) {
		this.sql = sql;
		this.stackTrace = stackTrace;
	}

	public String getSql() {
		return sql;
	}

	public StackTraceElement[] getStackTrace() {
		return stackTrace;
	}
}
