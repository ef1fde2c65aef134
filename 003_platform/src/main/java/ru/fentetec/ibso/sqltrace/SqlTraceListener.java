package ru.fentetec.ibso.sqltrace;

/**
 * Told when SqlTracer starts and stops recording, so that it can begin or end handing the SQL
 * it sees to SqlTracer.trace. Found with ServiceLoader.
 */
public interface SqlTraceListener {

	void onStart();

	void onStop();
}
