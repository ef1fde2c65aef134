/*
 * Forwards SQL activity seen on platform connections to the shared SQL tracer, unless
 * aspectjweaver.jar is on the class path. onStart registers this object as the connection
 * service's interceptor and onStop clears it. Between those calls, each prepare, batch, execute
 * and savepoint callback passes its SQL text to the tracer singleton.
 */
package ru.fentetec.platform.sat.player.performance;

import ru.fentetec.ibso.sqltrace.SqlTraceListener;
import ru.fentetec.ibso.sqltrace.SqlTracer;
import ru.fentetec.platform.core.container.connection.ConnectionInterceptor;
import ru.fentetec.platform.core.container.connection.ConnectionService;

public class ConnectionInterceptorImpl implements ConnectionInterceptor, SqlTraceListener {
	/**
	 * Computed once at class load from the class path; a missing class path property also leaves
	 * tracing disabled, so onStart and onStop do nothing.
	 */
	static final boolean enabled;
	
    static {
        String classPath = System.getProperty("java.class.path");
        enabled = (classPath != null) && !classPath.contains("aspectjweaver.jar");
    }	

	@Override
	public void onStart() {
		if (enabled) {
			ConnectionService.get().setInterceptor(this);
		}
	}



	@Override
	public void onStop() {
		if (enabled) {
			ConnectionService.get().setInterceptor(null);
		}
	}



	@Override
	public void onConnectionPrepareCall(String sql) {
		SqlTracer.getInstance().trace(sql);
	}



	@Override
	public void onConnectionPrepareStatement(String sql) {
		SqlTracer.getInstance().trace(sql);
	}



	@Override
	public void onStatementAddBatch(String sql) {
		SqlTracer.getInstance().trace(sql);
	}



	@Override
	public void onStatementExecute(String sql) {
		SqlTracer.getInstance().trace(sql);
	}



	@Override
	public void onStatementExecuteQuery(String sql) {
		SqlTracer.getInstance().trace(sql);
	}



	@Override
	public void onStatementExecuteUpdate(String sql) {
		SqlTracer.getInstance().trace(sql);
	}



	@Override
	public void onRollbackSavepoint(String name) {
		// Savepoint callbacks carry only a name, so a statement-like text is built; name "SP1" is
		// traced as "ROLLBACK TO SP1".
		SqlTracer.getInstance().trace("ROLLBACK TO " + name);
	}



	@Override
	public void onSetSavepoint(String name) {
		// Name "SP1" is traced as "SAVEPOINT SP1".
		SqlTracer.getInstance().trace("SAVEPOINT " + name);
	}
}
