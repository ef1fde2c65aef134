package ru.fentetec.platform.core.container.connection;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;

import javax.transaction.SystemException;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.connection.session.initialization.InitializableConnection;
import ru.fentetec.platform.core.container.connection.session.initialization.InitializationLevelMismatchException;
import ru.fentetec.platform.core.dao.sql.AbstractConnectionWrapper;
import ru.fentetec.platform.core.dao.sql.AbstractStatementWrapper;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Connection of a user session (AppAdm) taken from an AppSrv. It initializes the database session
 * to the level asked for, sits on the session's stack of initialized connections until it is
 * finalized, and on close is either held for the session (ConnectionCloseDelayService) or
 * finalized and closed. The SQL it runs is reported to the operation's ConnectionInterceptor.
 */
public class ConnectionWrapper extends AbstractConnectionWrapper {

	private static final ILogger LOGGER = Logger.getLogger(ConnectionWrapper.class);

	private final AppAdm adm;
	private final AppSrv srv;
	private final InitializableConnection initializable;
	private final ConnectionInterceptor.Holder interceptorHolder;

	private InitSessionLevel currentInitLevel = InitSessionLevel.WITHOUT_INITIALIZATION;
	/**
	 * Null means the default of the current level (see getCloseDelayTime).
	 */
	private Long closeDelayTime;
	private boolean dropped;

	ConnectionWrapper(Connection conn, AppAdm adm, AppSrv srv) throws SQLException {
		super(conn, ConnectionWrapper.class);
		this.adm = adm;
		this.srv = srv;
		this.initializable = conn instanceof InitializableConnection ? (InitializableConnection) conn
				: conn.unwrap(InitializableConnection.class);
		this.interceptorHolder = ConnectionService.get().getInterceptorHolder();
	}

	public AppAdm getAppAdm() {
		return adm;
	}

	public InitSessionLevel getCurrentInitLevel() {
		return currentInitLevel;
	}

	/**
	 * Initializes the database session up to level. A connection already at that level or above,
	 * or a WITHOUT_INITIALIZATION request, is left as it is. The first initialization puts the
	 * connection on the session's stack; the level actually reached is kept.
	 */
	public void init(InitSessionLevel level) {
		if (level == InitSessionLevel.WITHOUT_INITIALIZATION || level.ordinal() <= currentInitLevel.ordinal()) {
			return;
		}
		InitSessionLevel reached = initializable.init(adm, srv, level);
		if (currentInitLevel == InitSessionLevel.WITHOUT_INITIALIZATION) {
			adm.getInitializedConnections(srv).push(this);
			if (ConnectionStatistics.isEnabled()) {
				ConnectionStatistics.get().incInitCount();
			}
		}
		currentInitLevel = reached;
		if (LOGGER.isDebugEnabled()) {
			LOGGER.debug("Connection is initialized (session id=" + adm.getSessionId() + ", level=" + currentInitLevel + ")");
		}
	}

	/**
	 * Null restores the default delay of the current level; -1 holds the connection until the
	 * session takes it back or closes.
	 */
	public void setCloseDelayTime(Long time) {
		this.closeDelayTime = time;
	}

	/**
	 * The explicit delay if one was set. Otherwise the delay of the current level, at least the
	 * user context delay when a context was uploaded, because that context is lost on finit.
	 */
	public long getCloseDelayTime() {
		if (closeDelayTime != null) {
			return closeDelayTime;
		}
		long time = ConnectionCloseDelaySettings.getDelayTime(currentInitLevel);
		if (currentInitLevel != InitSessionLevel.WITHOUT_INITIALIZATION && isContextUploaded()) {
			time = Math.max(time, ConnectionCloseDelaySettings.getUserContextDelayTime());
		}
		return time;
	}

	private boolean isContextUploaded() {
		try {
			return inner.isWrapperFor(ConnectionContext.class) && inner.unwrap(ConnectionContext.class).isUploaded();
		} catch (SQLException e) {
			return false;
		}
	}

	/**
	 * Takes the connection out of the session: it leaves the stack, the session is marked bad
	 * (its database state is unknown now) and the wrapped connection is closed without finit.
	 */
	public void drop() {
		dropped = true;
		adm.getInitializedConnections(srv).remove(this);
		adm.markAsBad();
		try {
			inner.close();
		} catch (SQLException e) {
			LOGGER.error("Close dropped connection error: " + e.getMessage(), e);
		}
	}

	/**
	 * An initialized connection of an open session is held for its close delay when the operation
	 * allows it; otherwise, or when the hold fails, it is finalized and closed.
	 */
	@Override
	public void close() throws SQLException {
		if (dropped) {
			inner.close();
			return;
		}
		long delay = getCloseDelayTime();
		if (delay != 0 && currentInitLevel != InitSessionLevel.WITHOUT_INITIALIZATION && adm.isOpened()
				&& adm.getSessionId() != null && OperationContext.isEstablished()
				&& ConnectionService.get().hasConnectionCloseDelayEnabled()) {
			try {
				srv.getConnectionCloseDelayService().putConnection(adm.getSessionId(), this, delay);
				return;
			} catch (SystemException | RuntimeException e) {
				LOGGER.error("Hold connection error: " + e.getMessage(), e);
			}
		}
		closeWrappedConnection();
	}

	/**
	 * Finalizes the database session (if initialized) and closes the wrapped connection. The
	 * connection always leaves the session's stack. On InitializationLevelMismatchException the
	 * level reported by the database is taken over and the connection stays open, so a caller can
	 * hold it for the delay of that level. On other failures it stays open for the caller to kill.
	 */
	public void closeWrappedConnection() throws SQLException {
		adm.getInitializedConnections(srv).remove(this);
		if (inner.isClosed()) {
			return;
		}
		if (!dropped && currentInitLevel != InitSessionLevel.WITHOUT_INITIALIZATION) {
			try {
				initializable.finit(currentInitLevel, false);
			} catch (InitializationLevelMismatchException e) {
				currentInitLevel = e.getCurrentInitializationLevel();
				throw e;
			}
			currentInitLevel = InitSessionLevel.WITHOUT_INITIALIZATION;
			if (ConnectionStatistics.isEnabled()) {
				ConnectionStatistics.get().incFinitCount();
			}
		}
		inner.close();
	}

	private ConnectionInterceptor interceptor() {
		return interceptorHolder.get();
	}

	@Override
	public PreparedStatement prepareStatement(String sql) throws SQLException {
		interceptor().onConnectionPrepareStatement(sql);
		return super.prepareStatement(sql);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		interceptor().onConnectionPrepareStatement(sql);
		return super.prepareStatement(sql, resultSetType, resultSetConcurrency);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		interceptor().onConnectionPrepareStatement(sql);
		return super.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
		interceptor().onConnectionPrepareStatement(sql);
		return super.prepareStatement(sql, autoGeneratedKeys);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
		interceptor().onConnectionPrepareStatement(sql);
		return super.prepareStatement(sql, columnIndexes);
	}

	@Override
	public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
		interceptor().onConnectionPrepareStatement(sql);
		return super.prepareStatement(sql, columnNames);
	}

	@Override
	public CallableStatement prepareCall(String sql) throws SQLException {
		interceptor().onConnectionPrepareCall(sql);
		return super.prepareCall(sql);
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
		interceptor().onConnectionPrepareCall(sql);
		return super.prepareCall(sql, resultSetType, resultSetConcurrency);
	}

	@Override
	public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		interceptor().onConnectionPrepareCall(sql);
		return super.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
	}

	@Override
	public Statement createStatement() throws SQLException {
		return new InterceptedStatement(super.createStatement());
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
		return new InterceptedStatement(super.createStatement(resultSetType, resultSetConcurrency));
	}

	@Override
	public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
		return new InterceptedStatement(super.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability));
	}

	@Override
	public Savepoint setSavepoint(String name) throws SQLException {
		interceptor().onSetSavepoint(name);
		return super.setSavepoint(name);
	}

	/**
	 * Only named savepoints are reported.
	 */
	@Override
	public void rollback(Savepoint savepoint) throws SQLException {
		String name = null;
		try {
			name = savepoint.getSavepointName();
		} catch (SQLException unnamed) {
		}
		if (name != null) {
			interceptor().onRollbackSavepoint(name);
		}
		super.rollback(savepoint);
	}

	/**
	 * Plain statement whose SQL text is reported when it is run or batched.
	 */
	private class InterceptedStatement implements AbstractStatementWrapper {
		private final Statement statement;

		InterceptedStatement(Statement statement) {
			this.statement = statement;
		}

		@Override
		public Statement getWrappedStatement() {
			return statement;
		}

		@Override
		public Connection getConnection() {
			return ConnectionWrapper.this;
		}

		@Override
		public void addBatch(String sql) throws SQLException {
			interceptor().onStatementAddBatch(sql);
			statement.addBatch(sql);
		}

		@Override
		public boolean execute(String sql) throws SQLException {
			interceptor().onStatementExecute(sql);
			return statement.execute(sql);
		}

		@Override
		public boolean execute(String sql, int autoGeneratedKeys) throws SQLException {
			interceptor().onStatementExecute(sql);
			return statement.execute(sql, autoGeneratedKeys);
		}

		@Override
		public boolean execute(String sql, int[] columnIndexes) throws SQLException {
			interceptor().onStatementExecute(sql);
			return statement.execute(sql, columnIndexes);
		}

		@Override
		public boolean execute(String sql, String[] columnNames) throws SQLException {
			interceptor().onStatementExecute(sql);
			return statement.execute(sql, columnNames);
		}

		@Override
		public ResultSet executeQuery(String sql) throws SQLException {
			interceptor().onStatementExecuteQuery(sql);
			return statement.executeQuery(sql);
		}

		@Override
		public int executeUpdate(String sql) throws SQLException {
			interceptor().onStatementExecuteUpdate(sql);
			return statement.executeUpdate(sql);
		}

		@Override
		public int executeUpdate(String sql, int autoGeneratedKeys) throws SQLException {
			interceptor().onStatementExecuteUpdate(sql);
			return statement.executeUpdate(sql, autoGeneratedKeys);
		}

		@Override
		public int executeUpdate(String sql, int[] columnIndexes) throws SQLException {
			interceptor().onStatementExecuteUpdate(sql);
			return statement.executeUpdate(sql, columnIndexes);
		}

		@Override
		public int executeUpdate(String sql, String[] columnNames) throws SQLException {
			interceptor().onStatementExecuteUpdate(sql);
			return statement.executeUpdate(sql, columnNames);
		}
	}
}
