package ru.fentetec.platform.core.container.connection;

/**
 * Told about the SQL run on the connections of an operation (for example by an SQL tracer). Set
 * with ConnectionService.setInterceptor.
 */
public interface ConnectionInterceptor {

	void onConnectionPrepareCall(String sql);

	void onConnectionPrepareStatement(String sql);

	void onStatementAddBatch(String sql);

	void onStatementExecute(String sql);

	void onStatementExecuteQuery(String sql);

	void onStatementExecuteUpdate(String sql);

	void onRollbackSavepoint(String name);

	void onSetSavepoint(String name);

	/**
	 * Makes ConnectionInterceptor instances.
	 */
	interface Factory {
		ConnectionInterceptor create();
	}

	/**
	 * Shared by a ConnectionService and the connections it wrapped, so a new interceptor reaches
	 * connections that are already open.
	 */
	class Holder {
		private volatile ConnectionInterceptor interceptor;

		public ConnectionInterceptor get() {
			return interceptor;
		}

		public void set(ConnectionInterceptor interceptor) {
			this.interceptor = interceptor;
		}
	}

	/**
	 * Does nothing.
	 */
	class EmptyInstance implements ConnectionInterceptor {

		@Override
		public void onConnectionPrepareCall(String sql) {
		}

		@Override
		public void onConnectionPrepareStatement(String sql) {
		}

		@Override
		public void onStatementAddBatch(String sql) {
		}

		@Override
		public void onStatementExecute(String sql) {
		}

		@Override
		public void onStatementExecuteQuery(String sql) {
		}

		@Override
		public void onStatementExecuteUpdate(String sql) {
		}

		@Override
		public void onRollbackSavepoint(String name) {
		}

		@Override
		public void onSetSavepoint(String name) {
		}
	}
}
