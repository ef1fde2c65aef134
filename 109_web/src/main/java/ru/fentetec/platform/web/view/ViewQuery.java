/*
 * Runs one view data request as a background job. The worker thread resolves the database type,
 * opens a DAO session, builds the view's SQL with its bindings and opens a forward-only scrollable
 * result; later calls turn that result into row lists or stream it into a JAXB response. The run
 * loop and getResult coordinate through the volatile finalize and waiting flags: a failure while
 * finalize is false leaves waiting true and the job idles, while a failure with finalize true
 * records the exception and ends the loop. Other threads steer the job through cancel, fail, kill,
 * killTimeOutJob and revokeContext, several of which do their work on short-lived helper threads
 * that first establish the job's OperationContext.
 */
package ru.fentetec.platform.web.view;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.apache.commons.lang.StringUtils;
import org.hibernate.SQLQuery;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.Session;
import org.hibernate.type.StringNVarcharType;

import ru.fentetec.platform.business.runtime.dao.IDataSourceService;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.ViewDataColumnDescription;
import ru.fentetec.platform.core.container.ViewDataColumnsDescription;
import ru.fentetec.platform.core.container.connection.AppAdm;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.BadSessionException;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.dao.DataAccessException;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.container.util.ThreadSafeDateParser;
import ru.fentetec.platform.core.container.util.TimingListener;
import ru.fentetec.platform.core.dao.DatabaseType;
import ru.fentetec.platform.core.runtime.util.CallStackUtil;
import ru.fentetec.platform.core.runtime.util.DateInterval;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.crpwd.util.Base64;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.api.protocol.StandaloneResponse;
import ru.fentetec.platform.web.api.protocol.view.IViewDataCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCancelableResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCountCancelableResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataCountResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataRow;
import ru.fentetec.platform.web.api.protocol.view.ViewDataStatisticsOnColumnCancelableResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataStatisticsOnColumnResult;
import ru.fentetec.platform.web.api.protocol.view.ViewSqlBindings;
import ru.fentetec.platform.web.api.protocol.view.service.IDataView;
import ru.fentetec.platform.web.api.protocol.view.service.IDialectService;
import ru.fentetec.platform.web.util.BusinessAPI;
import ru.fentetec.platform.web.util.NString;
import ru.fentetec.platform.web.util.Queries2DB;
import ru.fentetec.platform.web.util.ViewUtil;

public class ViewQuery implements Runnable {

	private static final ILogger LOG = Logger.getLogger(ViewQuery.class);
	private static final ILogger TIMING_LOG = Logger.getLogger(TimingListener.class);

	private static final IDataSourceService DATASOURCE_SERVICE = ServiceUtils.lookup(IDataSourceService.class);
	private static final IDialectService DIALECT_SERVICE = ServiceUtils.lookup(IDialectService.class);

	private static final String DATE_TIME_FORMAT = "dd/MM/yyyy HH:mm:ss";
	private static final String DATE_TIME_MILLISECOND_FORMAT = "dd/MM/yyyy HH:mm:ss.SSS";
	private static final String FORMAT_TZ = " XXX";

	public static final String VIEWDATA_CANCELABLE_TAG = "ViewData";
	public static final String VIEWDATA_TAG = "Rows";
	public static final String VIEWDATA_STATS_TAG = "StatisticsOnColumn";
	public static final String VIEWDATA_STATS_CANCELABLE_TAG = "StatisticsOnColumnCancelable";
	public static final String VIEWDATA_COUNT_TAG = "Count";
	public static final String VIEWDATA_COUNT_CANCELABLE_TAG = "CountCancelable";

	/**
	 * Set by start and used only in thread names and log messages.
	 */
	private int jobNum = 0;

	private MetaView view;
	private OperationContext workContext;
	/**
	 * Null means checkDbType will look up the view's own type; it is set to the default type by
	 * the constructor when refreshAfterMethod is true, or by prepareSession when that fallback
	 * happens.
	 */
	private DatabaseType dbType = null;

	private String sql;
	/**
	 * Filled by getSQLClause while the SQL is built, then bound into the query and passed to the
	 * query log.
	 */
	private final ViewSqlBindings sqlBindings = new ViewSqlBindings();
	private int fetchSize;

	/**
	 * Opened FORWARD_ONLY, so each row can be read once; getObjectsResult, writeResult and cancel
	 * all close it.
	 */
	private ScrollableResults resultRS;
	/**
	 * Holds a failure only when it happened while finalize was true; read through getException.
	 */
	private Exception exception;

	/**
	 * Starts true, so by default the first failure is final. While it is false, run only sleeps in
	 * 100 ms steps and calls getResult once another thread sets it true.
	 */
	private volatile boolean finalize = true;

	private String httpSessionId;
	/**
	 * Volatile because other threads read it to measure how long the job has run.
	 */
	private volatile long queryStartTime;
	private long queryEndTime;
	/**
	 * Refreshed by the constructor, getResult and touch, and read through getLastPingTime.
	 */
	private long lastPingTime;

	private boolean heavyQuery = false;
	/**
	 * True only while getResult is executing.
	 */
	private boolean inProcess;

	private int rownum;

	/**
	 * Loop condition of run; run's final finally always resets it to false when the worker ends.
	 */
	private volatile boolean waiting = false;
	/**
	 * compareAndSet on this flag makes the body of cancel run at most once.
	 */
	private AtomicBoolean canceled = new AtomicBoolean(false);
	/**
	 * compareAndSet on this flag makes the body of fail run at most once.
	 */
	private AtomicBoolean failed = new AtomicBoolean(false);

	/**
	 * Null until start is called, so isFinished and waitFinished treat an unstarted job as not
	 * finished.
	 */
	private Thread mythread;

	private boolean fromMethod = false;

	/**
	 * Name of the empty placeholder element that writeResult looks for in the marshalled response
	 * and replaces with the data.
	 */
	private String resultTagName = VIEWDATA_CANCELABLE_TAG;

	private boolean resultInProcess = false;

	/**
	 * Set only by prepareSession; while it is null, getResult's failure path skips setModuleEnd
	 * and fail logs an error instead of dropping a connection.
	 */
	private Connection   conn = null;
	/**
	 * Decides in fail whether the dropped connection may be restored: only non-read-only DAOs get
	 * restore.
	 */
	private boolean isDAOReadOnly;
	private ViewDataColumnsDescription viewDataColumnsDescription;

	private IViewDataCommand request;

	private boolean isNeedLogQuery;
	private boolean isViewHasNoRowNumProperty;
	private IDataView dataView;
	/**
	 * Kept so cancel can call cancelQuery on the running statement from another thread.
	 */
	private Session currentSession;
	/**
	 * Shared by the whole response and the per-row fragments; writeResult toggles its
	 * JAXB_FRAGMENT property between the two.
	 */
	private Marshaller marshaller;

	public ViewQuery(OperationContext context, String httpSessionId, IViewDataCommand request, MetaView view,
			String resultTagName, int fetchSize, int rownum, boolean fromMethod, boolean refreshAfterMethod,
			boolean isNeedLogQuery, Marshaller marshaller) {
		// Mutates the caller's context: its DAO is chosen by the view owner class id before the
		// context is stored.
		context.setDAO(DATASOURCE_SERVICE.getClassDAO(view.getOwnerClass().getId()));
		// Pinning the default type here makes checkDbType skip the per-view database type lookup.
		if (refreshAfterMethod) {
			this.dbType = DatabaseType.getDefault();
		}
		this.workContext = context;
		this.httpSessionId = httpSessionId;
		this.request = request;
		this.view = view;
		this.resultTagName = resultTagName;
		this.fetchSize = fetchSize;
		this.rownum = rownum;
		this.fromMethod = fromMethod;
		lastPingTime = System.currentTimeMillis();
		this.isNeedLogQuery = isNeedLogQuery;
		this.marshaller = marshaller;
	}

	public boolean isFinalize() {
		return finalize;
	}

	public void setFinalize(boolean finalize) {
		this.finalize = finalize;
	}

	/**
	 * Creates and starts a new worker thread on each call; the name set here is later replaced in
	 * getResult.
	 */
	public void start(int num) {
		this.jobNum = num;
		this.mythread = new Thread(this);
		mythread.setName("ViewDataGetJob-" + this.jobNum);
		mythread.start();
	}

	@Override
	@SuppressWarnings("null")
	public void run() {
		// The job's context is established on the worker thread before any DAO call and detached
		// in the finally block.
		OperationContext.establish(workContext);

		try {
			checkDbType();
			// Each pass either runs getResult when finalize is true or sleeps 100 ms; the loop
			// repeats while waiting is true and stops early if the sleep is interrupted.
			do {
				Logger.getTCS().push(httpSessionId);
				if (isFinalize()) {
					getResult();
				} else if (!sleep()) {
					break;
				}
				Logger.getTCS().clear();
			} while (isWaiting());
		} catch (Exception e) {
			// Same rule as in getResult: with finalize false the job keeps waiting, otherwise the
			// exception is kept for getException.
			if (!isFinalize()) {
				setWaiting(true);
			} else {
				exception = e;
				setWaiting(false);
			}
		} finally {
			OperationContext.detach();
			try {
				queryEndTime = System.currentTimeMillis();
				LOG.debug(String.format("Query job #%d finished after %d seconds execution", getJobNum(),
						(getQueryEndTime() - getQueryStartTime()) / 1000L));
			} catch (Exception e) {
				LOG.error("Error on finalize view query!", e);
			} finally {
				// Guarantees waiting is false once the worker ends, even if the timing log throws.
				setWaiting(false);
			}
		}
	}

	/**
	 * Runs one query attempt. Order matters: query info is read first, then the session is
	 * prepared, the module and class are initialised and the user context is uploaded on that
	 * connection, and only then the SQL is built, bound and executed.
	 */
	private void getResult() {
		Connection connectionForLog = null;
		try {
			queryStartTime = System.currentTimeMillis();
			lastPingTime = getQueryStartTime();
			// A job canceled before it starts does no work and simply releases waiters.
			if (canceled.get()) {
				setWaiting(false);
				return;
			}
			inProcess = true;
			prepareQueryInfo();
			if (isNeedLogQuery) {
				// The logging connection is taken from the DAO before prepareSession switches the
				// database type.
				connectionForLog = OperationContext.get().getDAO().getCurrentConnection();
			}
			// prepareSession returns false only after falling back to the default database type;
			// the next pass then either succeeds or throws, so there are at most two passes.
			while (!prepareSession()) {
			}
			AppAdm adm = ConnectionService.getAppAdm(conn);
			// Writes the text "null" into the thread name when the connection has no AppAdm.
			String session = adm == null ? "null" : adm.getSessionId().toString();
			mythread.setName(String.format("ViewQuery: dbt=%s,session=%s,view=%s",
					dbType, session, view.getId()));
			Logger.getTCS().push(mythread.getName());
			setModuleBegin();
			initClass();
			setUserContext();

			DateInterval interval = new DateInterval();
			sql = dataView.getSQLClause(request, sqlBindings, viewDataColumnsDescription);
			sql = DIALECT_SERVICE.replaceMinus(sql);
			SQLQuery query = OperationContext.get().getDAO().createSQLQuery(JDBCUtil.replaceOwner(sql));
			query.setReadOnly(true);
			query.setFetchSize(fetchSize);
			// Waiting is cleared once the query object exists, before binding and execution; a
			// later failure sets it again according to finalize.
			setWaiting(false);
			dataView.setBindings(query);
			if (sqlBindings.getBindings() != null && !sqlBindings.getBindings().isEmpty()) {
				for (Map.Entry<String, Object> binding : sqlBindings.getBindings().entrySet()) {
					// NString values are bound as nvarchar strings; all other values are bound
					// with a type inferred from the value.
					if (binding.getValue() instanceof NString) {
						query.setParameter(binding.getKey(), binding.getValue().toString(), StringNVarcharType.INSTANCE);
					} else {
						query.setParameter(binding.getKey(), binding.getValue());
					}
				}
			}
			if(isNeedLogQuery) {
				logQuery(connectionForLog);
			}
			// Executes the query; the rows are read later by getObjectsResult or writeResult.
			resultRS = query.scroll(ScrollMode.FORWARD_ONLY);
			interval.putEndDate();
			TIMING_LOG.debug("view time (secs): " + interval.getIntervalInSecNano());
			// After success, finalize is true, so any later failure in this job is treated as
			// final.
			setFinalize(true);
			setWaiting(false);
		} catch (Exception e) {
			LOG.debug(String.format("Exception in query job #%d after %d seconds execution: %s", getJobNum(),
					(System.currentTimeMillis() - getQueryStartTime()) / 1000L, e.getLocalizedMessage()));
			if (!isFinalize()) {
				setWaiting(true);
			} else {
				exception = e;
				setWaiting(false);
			}
			// Resets the module name only when a connection was actually obtained.
			if (conn != null) {
				setModuleEnd();
			}
		} finally {
			inProcess = false;
		}
	}

	private void setUserContext() {
		if (!view.needToUploadUserContext()) {
			return;
		}
		SessionContext.get().uploadUserContextItems(conn);
	}

	private void prepareQueryInfo() throws ApplicationException, ClassNotFoundException {
		// Uses the source view's short name when the view has one, otherwise its own.
		this.dataView = this.request.getDataView(getViewClassId(), view.getSourceView() != null ? view.getSourceView().getShortName() : view.getShortName());
		String viewProperties = ViewUtil.getSafeMetaViewPropertiesString(view);
		// Plain substring test on the properties string; the flag is exposed through
		// getViewHasNoRowNumProperty.
		this.isViewHasNoRowNumProperty = viewProperties.contains("|NoRowNum");
		ViewDataColumnsDescription columnsDescription = ViewUtil
				.getColumnsDescription(view.getId(), viewProperties);
		// The request may adjust the column description built from the view metadata; the result
		// drives column names and value decoding.
		this.viewDataColumnsDescription = this.request.getViewDataColumnsDescription(columnsDescription);
	}

	/**
	 * Failures are logged and swallowed, so query logging never stops the query.
	 */
	private void logQuery(Connection connection) {
		try {
			Queries2DB.logView(connection, view.getId(), sql, view.getOwnerClass().getId(), sqlBindings,
					null, false, false, "", "");
		} catch (Exception e) {
			LOG.error(e);
		}
	}

	/**
	 * A null or empty class id skips initialisation. Any failure is rethrown as an
	 * ApplicationException carrying the same message.
	 */
	private void initClass() throws ApplicationException {
		if (request.getClassID() != null && !request.getClassID().isEmpty()) {
			try {
				// With this container setting enabled, the class is initialised directly on the
				// job connection instead of through BusinessAPI.
				if (GlobalSettings.get().isContainerSettingEnabled("ignore.business.application")) {
					Queries2DB.initClass(conn, request.getClassID());
				} else {
					BusinessAPI.get().valmgr_init_class(request.getClassID());
				}
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
				throw new ApplicationException(e.getMessage());
			}
		}
	}

	/**
	 * BadSessionException always propagates. A DataAccessException propagates only when the
	 * default type was already in use; otherwise the type is switched to the default and false
	 * asks the caller to retry.
	 */
	private boolean prepareSession() {
		try {
			DATASOURCE_SERVICE.setCurrentDatabaseType(dbType);
			conn = OperationContext.get().getDAO().getCurrentConnection();
			ConnectionService.setInitializationLevel(conn, InitSessionLevel.MEDIUM_INITIALIZATION);
			isDAOReadOnly = OperationContext.get().getDAO().isReadOnly();
			currentSession = OperationContext.get().getDAO().getCurrentSession();
			return true;
		} catch (BadSessionException e) {
			throw e;
		} catch (DataAccessException e) {
			if (DatabaseType.getDefault().equals(dbType)) {
				throw e;
			} else {
				LOG.error("Can't use database of type " + dbType + ": " + e.getMessage());
				dbType = DatabaseType.getDefault();
				return false;
			}
		}
	}

	/**
	 * Returns false when interrupted, which makes run leave its loop; fail interrupts the worker
	 * thread this way.
	 */
	private boolean sleep() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			return false;
		}
		return true;
	}

	/**
	 * A failed lookup is only logged and leaves dbType null, which prepareSession treats as a
	 * non-default type and so falls back to the default on a DataAccessException.
	 */
	private void checkDbType() {
		if (dbType == null) {
			try {
				dbType = DATASOURCE_SERVICE.getViewDatabaseType(view.getId());
			} catch (Exception e) {
				LOG.error(e.getMessage(), e);
			}
		}
	}

	/**
	 * Sets finalize first so any failure caused by the cancellation is recorded rather than waited
	 * on. The statement is cancelled before the result set is closed, and errors in either step
	 * are only logged.
	 */
	void cancel() {
		setFinalize(true);
		if (canceled.compareAndSet(false, true)) {
			LOG.debug("Try cancel job #" + jobNum + " in session " + httpSessionId);
			LOG.debug(
					"CallStack for cancel job for session " + httpSessionId + ":\n" + CallStackUtil.getCallStackAsString());
			try {
				if (currentSession != null) {
					currentSession.cancelQuery();
					LOG.debug("Current query is canceled for Job #" + jobNum);
				}
			} catch (Exception e) {
				LOG.debug("Error while getting current session to cancel query", e);
			}
			if (resultRS != null) {
				try {
					resultRS.close();
					LOG.debug("Resultset is closed for Job #" + jobNum);
				} catch (Exception e) {
					LOG.error("Error closing resultset for Job #" + jobNum, e);
				}
			}
			LOG.debug("Interrupt View job #" + jobNum + " in session " + httpSessionId);
		}
	}

	/**
	 * Returns at once if retrieveContext already took the context. Otherwise it runs
	 * ContextRevoker on its own thread and blocks until that thread ends; an interrupt ends the
	 * wait early.
	 */
	void revokeContext() {
		if (workContext == null) {
			return;
		}
		LOG.debug("Try to revoke context for job #" + jobNum);
		Thread th = new Thread(new ContextRevoker());
		th.setName("ViewQueueContextRevoker-" + jobNum);
		th.start();
		try {
			th.join();
		} catch (InterruptedException ignored) {}
	}

	/**
	 * Establishes the job's context on the helper thread, resets the module name, and always
	 * revokes the context afterwards; every error is logged.
	 */
	private class ContextRevoker implements Runnable {

		@Override
		public void run() {
			try {
				OperationContext.establish(workContext);
				try {
					setModuleEnd();
				} finally {
					OperationContext.revoke();
				}
			} catch (Throwable t) {
				LOG.error("Error during context revoking for job #" + jobNum + ":", t);
			}
		}
	}

	/**
	 * The connection is dropped with restore only when restore is requested and the DAO is not
	 * read-only. The worker thread is interrupted even if dropping the connection failed.
	 */
	void fail(boolean restore) throws Exception {
		if (failed.compareAndSet(false, true)) {
			LOG.debug("Try to mark job failed #" + jobNum);
			try {
				if (conn == null) {
					throw new Exception("Connection is not defined");
				}
				ConnectionService.dropConnection(conn, restore && !isDAOReadOnly);
			} catch (Throwable t) {
				LOG.error("Error during failing job #" + jobNum + ":", t);
			}
			if (mythread != null) {
				mythread.interrupt();
			}
		}
	}

	boolean isFailed() {
		return failed.get();
	}

	/**
	 * Starts ViewQueryKiller without waiting for it, so the caller returns before the job is
	 * removed.
	 */
	void kill() {
		LOG.warn("Try to remove marked deleted finished job #" + jobNum + " from the queue");
		Thread th = new Thread(new ViewQueryKiller());
		th.setName("ViewQueryKiller-" + jobNum);
		th.start();
	}

	/**
	 * Kills the context's current connection and only then removes this job from ViewQueue; a
	 * failed kill skips the removal.
	 */
	private class ViewQueryKiller implements Runnable {

		@Override
		public void run() {
			try {
				OperationContext.establish(workContext);
				try {
					ConnectionService.killConnection(OperationContext.get().getDAO().getCurrentConnection());
					ViewQueue.get().removeJob(ViewQuery.this);
				} finally {
					OperationContext.revoke();
				}
			} catch (Throwable e) {
				LOG.error("Error during removing job #" + jobNum + ":", e);
			}
		}
	}

	/**
	 * Asynchronous: the caller does not wait for the helper thread.
	 */
	void killTimeOutJob() {
		LOG.warn("Try to remove timeout job #" + jobNum + " from the queue");
		Thread th = new Thread(new ViewQueryTimeOutKiller());
		th.setName("ViewQueryTimeOutKiller-" + jobNum);
		th.start();
	}

	/**
	 * Cancels the statement, drops the connection without restore and interrupts the worker
	 * through fail, ignoring its exception, then clears waiting so waiters are released.
	 */
	private class ViewQueryTimeOutKiller implements Runnable {

		@Override
		public void run() {
			try {
				cancel();
				try {
					fail(false);
				}
				catch (Exception ignored) {
				}
				setWaiting(false);
			} catch(Throwable e) {
				LOG.error("Error during killing timeout job #" + jobNum + ":", e);
			}
		}

	}

	/**
	 * Module name is "Http.MethView" for jobs started from a method, otherwise "Http.View", with
	 * the view id appended for the action; failures are ignored.
	 */
	private void setModuleBegin() {
		String m = fromMethod ? "Http.MethView" : "Http.View";
		try {
			BusinessAPI.get().nav_setmodule(m, m + " " + view.getId());
		} catch (Exception ignored) {
		}
	}

	private void setModuleEnd() {
		String m = "Http.Unknown";
		try {
			BusinessAPI.get().nav_setmodule(m, m);
		} catch (Exception ignored) {
		}
	}

	/**
	 * Converts one cell to text by runtime type. Null gives an empty string, SQL dates and
	 * timestamps use the day/month/year pattern, timestamps get milliseconds only when
	 * isUseDateTimeMillesecondFormat allows it, blobs become Base64, and other values use
	 * toString.
	 */
	private String getColumnValue(Object[] currentRow, int colNum) throws SQLException {
		String value;
		Object colType = currentRow[colNum];
		if (colType == null) {
			value = "";
		} else if (colType instanceof java.sql.Date) {
			value = ThreadSafeDateParser.format((java.util.Date) colType, DATE_TIME_FORMAT);
		} else if (colType instanceof java.sql.Timestamp) {
			if (isUseDateTimeMillesecondFormat(colNum)) {
				value = ThreadSafeDateParser.format((java.util.Date) colType, DATE_TIME_MILLISECOND_FORMAT);
			} else {
				value = ThreadSafeDateParser.format((java.util.Date) colType, DATE_TIME_FORMAT);
			}
		} else if (colType instanceof java.sql.Blob) {
			Blob blobValue = (java.sql.Blob) colType;
			// JDBC blob positions start at 1; the whole length is read in one call and the blob is
			// freed after copying.
			byte[] data = blobValue.getBytes(1L, (int) blobValue.length());
			blobValue.free();
			value = "";
			// An empty blob gives an empty string rather than empty Base64.
			if (data != null && data.length > 0) {
				value = Base64.encode(data);
			}
		} else if (colType instanceof java.time.OffsetDateTime) {
			if (isUseDateTimeMillesecondFormat(colNum)) {
				// The " XXX" suffix appends the offset after a space, such as +03:00, or Z for a
				// zero offset.
				value = DateTimeFormatter.ofPattern(DATE_TIME_MILLISECOND_FORMAT + FORMAT_TZ)
						.format((java.time.OffsetDateTime) colType);
			} else {
				value = DateTimeFormatter.ofPattern(DATE_TIME_FORMAT + FORMAT_TZ)
						.format((java.time.OffsetDateTime) colType);
			}
		} else if (colType instanceof Clob) {
			value = clobToString((Clob) colType);
		} else {
			value = colType == null ? "" : colType.toString();
			// Only columns the description marks as varchar2 get the NLS decoding.
			if (viewDataColumnsDescription.containVarchar2Column(colNum)) {
				value = GlobalSettings.get().getNlsDoubleConversion().decode(value);
			}
		}
		return value;
	}

	/**
	 * Reads the stream one character at a time; a read failure is logged and rethrown as
	 * IllegalStateException.
	 */
	private String clobToString(Clob colType) {
		StringBuilder sb = new StringBuilder();
		try (BufferedReader br = new BufferedReader(colType.getCharacterStream())) {
			int b;
			while (-1 != (b = br.read())) {
				sb.append((char) b);
			}
		} catch (SQLException | IOException e) {
			LOG.error("Error while getting clob data:", e);
			throw new IllegalStateException("Error while getting clob data", e);
		}
		// The text read is decoded before it is returned.
		return GlobalSettings.get().getNlsDoubleConversion().decode(sb.toString());
	}

	/**
	 * Milliseconds are shown only when the request allows them and the column is marked high
	 * precision; both must hold.
	 */
	private boolean isUseDateTimeMillesecondFormat(int colNum) {
		return request.isAllowTimestampMilliseconds() && this.viewDataColumnsDescription.containHighPrecisionDateColumn(colNum);
	}

	/**
	 * Looks up a column by alias and reads it from the current row of resultRS. An unknown alias
	 * or a null value gives an empty string, and varchar2 columns are NLS-decoded.
	 */
	private String getColumnStringValue(String alias) {
		String value = "";
		ViewDataColumnDescription column = this.viewDataColumnsDescription.get(alias);
		if (column != null) {
			value = resultRS.get(column.getPosition()) == null ? "" : resultRS.get(column.getPosition()).toString();
		} else {
			return value;
		}
		if (this.viewDataColumnsDescription.containVarchar2Column(alias)) {
			value = GlobalSettings.get().getNlsDoubleConversion().decode(value);
		}
		return value;
	}

	private String getColumnName(int colNum) {
		String name = this.viewDataColumnsDescription.getColumnName(colNum);
		return name;
	}

	private int getColumnCount() {
		return this.viewDataColumnsDescription.getColumns().size();
	}

	/**
	 * Reads all remaining rows into memory and closes the result set even on failure. The cell
	 * count comes from each row, after transformRow for ViewDataCommand requests, and empty values
	 * are kept as empty items.
	 */
	protected List<ViewDataRow> getObjectsResult() throws SQLException {
		ArrayList<ViewDataRow> result = new ArrayList<>();
		try {
			Object[] currentRow;
			while (resultRS != null && resultRS.next()) {
				ViewDataRow vdr = new ViewDataRow();
				currentRow = resultRS.get();
				if (request instanceof ViewDataCommand) {
					currentRow = dataView.transformRow(currentRow);
				}
				for (int i = 0; i < currentRow.length; i++) {
					vdr.addItem(getColumnName(i), getColumnValue(currentRow, i));
				}
				result.add(vdr);
			}
		} finally {
			if (resultRS != null) {
				resultRS.close();
			}
		}
		return result;
	}

	/**
	 * Cells that convert to an empty string are left out of the row.
	 */
	private void writeRowItem(ViewDataRow dataRow, Object[] currentRow, int colNum) throws SQLException {
		String colVal = getColumnValue(currentRow, colNum);
		if (StringUtils.isNotEmpty(colVal)) {
			dataRow.addItem(getColumnName(colNum), colVal);
		}
	}

	/**
	 * Marshals the whole response, splits it at the empty result placeholder, writes the text
	 * before it, streams the data in its place, then writes the rest. The result set is always
	 * closed afterwards, and JAXB errors become IOExceptions.
	 */
	protected void writeResult(StandaloneResponse response, final Writer writer) throws SQLException, IOException {
		Result result = response.getResult();
		try {
			// find empty viewdata tag within generated result
			// fill this element by sql result or just remove ones
			marshaller.setProperty(Marshaller.JAXB_FRAGMENT, false);
			StringWriter sw = new StringWriter();
			marshaller.marshal(response, sw);
			String body = sw.toString();
			// Only the self-closing form is matched, for example "<Rows/>" when the tag is Rows.
			String resultTag = "<" + resultTagName + "/>";
			int vdInd = body.indexOf(resultTag);
			// Without a placeholder the plain response is written and no rows are emitted.
			if (vdInd == -1) {
				writer.write(body);
				LOG.error("Element '" + resultTag + "' not found in output xml: " + body);
				return;
			}
			writer.write(body.substring(0, vdInd));
			// Fragment mode stops each marshalled row from getting its own XML declaration.
			marshaller.setProperty(Marshaller.JAXB_FRAGMENT, true);
			if (result instanceof ViewDataCancelableResult || result instanceof ViewDataResult) {
				writer.write("<" + resultTagName + ">");
				// The loop below uses the described column count, not the length of the row
				// returned by the query.
				int colCount = getColumnCount();
				Object[] currentRow;
				ViewDataRow dataRow;
				while (resultRS != null && resultRS.next()) {
					dataRow = new ViewDataRow();
					currentRow = resultRS.get();
					if (request instanceof ViewDataCommand) {
						currentRow = dataView.transformRow(currentRow);
					}
					for (int i = 0; i < colCount; i++) {
						writeRowItem(dataRow, currentRow, i);
					}
					marshaller.marshal(dataRow, writer);
				}
				writer.write("</" + resultTagName + ">");

			} else if (result instanceof ViewDataStatisticsOnColumnCancelableResult || result instanceof ViewDataStatisticsOnColumnResult) {
				ViewDataStatisticsOnColumnResult statsResult = (ViewDataStatisticsOnColumnResult) result;
				// Statistics come from the first row only, read by the aliases AV, MI, MA, SU and
				// CO; missing or empty values and an empty result become "0.00", or "0" for the
				// count.
				if (resultRS != null && resultRS.next()) {
					statsResult.setAverage(StringUtils.defaultIfEmpty(getColumnStringValue("AV"), "0.00"));
					statsResult.setMinimum(StringUtils.defaultIfEmpty(getColumnStringValue("MI"), "0.00"));
					statsResult.setMaximum(StringUtils.defaultIfEmpty(getColumnStringValue("MA"), "0.00"));
					statsResult.setSum(StringUtils.defaultIfEmpty(getColumnStringValue("SU"), "0.00"));
					statsResult.setCount(StringUtils.defaultIfEmpty(getColumnStringValue("CO"), "0"));
				} else {
					statsResult.setAverage("0.00");
					statsResult.setMinimum("0.00");
					statsResult.setMaximum("0.00");
					statsResult.setSum("0.00");
					statsResult.setCount("0");
				}
				marshaller.marshal(statsResult, writer);
			} else if (result instanceof ViewDataCountCancelableResult || result instanceof ViewDataCountResult) {
				// With no row, nothing is written where the placeholder was.
				if (resultRS != null && resultRS.next()) {
					ViewDataCountResult countResult = (ViewDataCountResult) result;
					countResult.setValue(getColumnStringValue("CO"));
					marshaller.marshal(countResult, writer);
				}
			}
			// Skips the placeholder itself: the tag name plus three characters for "<", "/" and
			// ">", so 4 + 3 = 7 for "<Rows/>".
			int vdLen = resultTagName.length() + 3;
			writer.write(body.substring(vdInd + vdLen));
		} catch (JAXBException e) {
			LOG.error(e.getLocalizedMessage(), e);
			throw new IOException(e.getLocalizedMessage(), e);
		} finally {
			if (resultRS != null) {
				resultRS.close();
			}
		}
	}

	/**
	 * Records client activity by refreshing the ping time.
	 */
	public void touch() {
		lastPingTime = System.currentTimeMillis();
	}

	/**
	 * False before start, true once the worker thread has ended.
	 */
	public boolean isFinished() {
		return mythread != null && !mythread.isAlive();
	}

	/**
	 * The timeout is in seconds and converted to milliseconds for join; an interrupt ends the wait
	 * silently.
	 */
	public void waitFinished(int timeout) {
		if (!isFinished() && mythread != null) {
			try {
				mythread.join(timeout * 1000);
			} catch (InterruptedException ignored) {
			}
		}
	}

	public Exception getException() {
		return exception;
	}

	public String getHttpSessionId() {
		return httpSessionId;
	}

	public String getSQL() {
		return this.sql;
	}

	public long getQueryStartTime() {
		return queryStartTime;
	}

	public long getQueryEndTime() {
		return queryEndTime;
	}

	/***
	 * is view has property "NoRowNum"
	 * @return boolean
	 */
	public boolean getViewHasNoRowNumProperty() {
		return isViewHasNoRowNumProperty;
	}

	public String getViewClassId() {
		return view.getOwnerClass().getId();
	}

	public String getViewShortName() {
		return view.getShortName();
	}

	public void setHeavyQuery(boolean heavyQuery) {
		this.heavyQuery = heavyQuery;
	}

	public boolean isHeavyQuery() {
		return heavyQuery;
	}

	public boolean isInProcess() {
		return inProcess;
	}

	public long getLastPingTime() {
		return lastPingTime;
	}

	public int getRownum() {
		return this.rownum;
	}

	public void setWaiting(boolean waiting) {
		this.waiting = waiting;
	}

	public boolean isWaiting() {
		return waiting;
	}

	public boolean isCanceled() {
		return canceled.get();
	}

	public int getJobNum() {
		return jobNum;
	}

	public Thread getThread() {
		return mythread;
	}

	public OperationContext getContext() {
		return workContext;
	}

	/**
	 * Hands over the context and clears the field, after which revokeContext does nothing.
	 */
	public OperationContext retrieveContext() {
		try {
			return workContext;
		} finally {
			workContext = null;
		}
	}

	public boolean isFromMethod() {
		return fromMethod;
	}

	public void setResultTagName(String viewResultTagName) {
		this.resultTagName = viewResultTagName;
	}

	public String getResultTagName() {
		return this.resultTagName;
	}

	public boolean isResultInProcess() {
		return resultInProcess;
	}

	public void setResultInProcess(boolean resultInProcess) {
		this.resultInProcess = resultInProcess;
	}
}
