package ru.fentetec.ibso.sqltrace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ServiceLoader;

/**
 * Records the SQL handed to trace() between start() and stop(), each with the stack of the
 * calling thread. start() and stop() tell the SqlTraceListener services, which feed trace().
 */
public class SqlTracer {
	private static final SqlTracer INSTANCE = new SqlTracer();

	private final List<SqlTraceElement> trace = new ArrayList<SqlTraceElement>();
	private volatile boolean started;

	public static SqlTracer getInstance() {
		return INSTANCE;
	}

	public void start() {
		started = true;
		for (SqlTraceListener listener : ServiceLoader.load(SqlTraceListener.class)) {
			listener.onStart();
		}
	}

	public void stop() {
		started = false;
		for (SqlTraceListener listener : ServiceLoader.load(SqlTraceListener.class)) {
			listener.onStop();
		}
	}

	public void trace(String sql) {
		if (!started) {
			return;
		}
		StackTraceElement[] stack = Thread.currentThread().getStackTrace();
		// drop getStackTrace and trace itself
		StackTraceElement[] frames = stack.length > 2 ? Arrays.copyOfRange(stack, 2, stack.length) : stack;
		synchronized (trace) {
			trace.add(new SqlTraceElement(sql, frames));
		}
	}

	public SqlTraceElement[] getTrace() {
		synchronized (trace) {
			return trace.toArray(new SqlTraceElement[trace.size()]);
		}
	}

	public void clear() {
		synchronized (trace) {
			trace.clear();
		}
	}
}
