/*
 * Runs one view query on its own thread and keeps the state that callers poll to follow, cancel,
 * fail or kill it. start names and launches the thread. run establishes the stored
 * OperationContext, resolves the data source type, then loops: getResult opens a session and
 * executes the query. A failure while finalize is false sets waiting, and the loop then sleeps in
 * 100 ms steps until finalize is set before trying again. cancel, fail, kill and killTimeOutJob
 * act on the job through shared flags, the connection and a thread interrupt. retrieveContext
 * hands the context out and clears it, after which revokeContext and the killer thread return
 * without acting.
 */
package ru.fentetec.platform.web.view;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicBoolean;

import ru.fentetec.platform.business.runtime.dao.IDataSourceService;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.AppAdm;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.BadSessionException;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.dao.DataAccessException;
import ru.fentetec.platform.core.container.util.TimingListener;
import ru.fentetec.platform.core.dao.DatabaseType;
import ru.fentetec.platform.core.runtime.util.CallStackUtil;
import ru.fentetec.platform.core.runtime.util.DateInterval;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.view.ViewQuery;
import ru.fentetec.platform.view.ViewSqlBindings;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.util.BusinessAPI;
import ru.fentetec.platform.web.util.Queries2DB;

public class ViewQueryJob implements Runnable {
  private static final ILogger LOG = Logger.getLogger(ViewQueryJob.class);
  private static final ILogger TIMING_LOG = Logger.getLogger(TimingListener.class);
  private static final IDataSourceService DATASOURCE_SERVICE = ServiceUtils.lookup(IDataSourceService.class);

  public static final String VIEWDATA_CANCELABLE_TAG = "ViewData";
  public static final String VIEWDATA_TAG = "Rows";

  public static final String VIEWDATA_STATS_TAG = "StatisticsOnColumn";
  public static final String VIEWDATA_STATS_CANCELABLE_TAG = VIEWDATA_STATS_TAG + "Cancelable";
  public static final String VIEWDATA_COUNT_TAG = "Count";
  public static final String VIEWDATA_COUNT_CANCELABLE_TAG = VIEWDATA_COUNT_TAG + "Cancelable";

  /**
   * Set by start and used in the thread name and in log messages; stays 0 until start is called.
   */
  private int jobNum = 0;
  /**
   * Data source used for the session. It is null until the constructor or checkDbType sets it, and
   * prepareSession may switch it to the default source once.
   */
  private DatabaseType dbType = null;
  private Exception exception; //здесь только последнее исключение фонового сбора данных

  /**
   * When true, a failure is final and stored in exception. When false, a failed attempt sets
   * waiting and the run loop sleeps until this becomes true. cancel forces it to true, and so does
   * every successful getResult.
   */
  private volatile boolean finalize = true;

  private volatile long queryStartTime;
  private long queryEndTime;
  private long lastPingTime;
  private boolean heavyQuery = false;
  private boolean inProcess;
  /**
   * run keeps looping only while this is true after a pass. It is cleared before the query
   * executes and again at the end of run.
   */
  private volatile boolean waiting = false;
  /**
   * canceled and failed flip from false to true at most once, so cancel and fail do their work
   * only on the first call.
   */
  private AtomicBoolean canceled = new AtomicBoolean(false);
  private AtomicBoolean failed = new AtomicBoolean(false);

  private Thread mythread;
  private boolean resultInProcess = false;

  /**
   * Connection taken in prepareSession; fail drops it, and getResult resets the module on it after
   * an error. It is null until a session was obtained.
   */
  private Connection conn = null;
  /**
   * Client SID read from the connection; it stays empty if no connection was taken or reading it
   * fails.
   */
  private String sid = "";

  /**
   * Captured together with the connection so that fail never asks to restore a read-only DAO
   * connection.
   */
  private boolean isDAOReadOnly;
  private final String httpSessionId;
  private final ViewQuery viewQuery;
  private final int rownum;
  private final boolean fromMethod;
  private final boolean isNeedLogQuery;

  private OperationContext workContext;

  /**
   * Binds the DAO for the view's class into the given context before the job starts. With
   * refreshAfterMethod the default data source is fixed here; otherwise checkDbType asks for the
   * view's own source when run begins.
   */
  public ViewQueryJob(ViewQuery viewQuery, OperationContext context, String httpSessionId, boolean refreshAfterMethod, boolean isNeedLogQuery, int rownum, boolean fromMethod) {
    this.viewQuery = viewQuery;
    this.workContext = context;
    this.rownum = rownum;
    this.fromMethod = fromMethod;
    this.isNeedLogQuery = isNeedLogQuery;
    this.httpSessionId = httpSessionId;
    context.setDAO(DATASOURCE_SERVICE.getClassDAO(viewQuery.getViewClassId()));
    if (refreshAfterMethod) {
      dbType = DatabaseType.getDefault();   //после выполнения метода работаем с источником по умолчанию
    }
    lastPingTime = System.currentTimeMillis();
  }

  public ViewQuery getViewQuery() {
    return viewQuery;
  }

  public boolean isFromMethod() {
    return fromMethod;
  }

  public int getRownum() {
    return rownum;
  }

  public boolean isFinalize() {
    return finalize;
  }

  public void setFinalize(boolean finalize) {
    this.finalize = finalize;
  }

  /**
   * Call this before using isFinished, waitFinished, fail or getThread, since they depend on
   * mythread, which stays null until here.
   */
  public void start(int num) {
    this.jobNum = num;
    mythread = new Thread(this);
    mythread.setName("ViewDataGetJob-" + jobNum);
    mythread.start();
  }

  @Override
  public void run() {
    // The job thread works inside the context handed to the constructor, and the finally block
    // detaches it again.
    OperationContext.establish(workContext);
    try {
      checkDbType();
      // Each pass either runs an attempt or, when finalize is false, sleeps 100 ms; an interrupt
      // during the sleep ends run. The loop stops as soon as waiting is false. Example: finalize
      // is false and an attempt throws, so waiting becomes true; later passes sleep until finalize
      // turns true, and then getResult runs again.
      while (true) {
        Logger.getTCS().push(httpSessionId);    //заменяется на реальный sid когда сессия получена
        if (isFinalize()) {
          getResult();
        }else {
          if (!sleep()) return;
        }
        Logger.getTCS().clear();
        if (!isWaiting()) return;
      }
    } catch (Exception e) {
      if (isFinalize()) {
        exception = e;
        setWaiting(false); // сбрасываем маркер ожидания результата
      } else {
        setWaiting(true);//получение результата не вышло, запросим позже
      }
    }finally {
      // Clean-up runs on every exit: connection holding for METHOD_FILTER is released and the
      // context is detached. The end time is then recorded, so getQueryEndTime is set even after a
      // failure.
      SessionContext.get().setConnectionHolding( SessionContext.ConnectionHoldingEvents.METHOD_FILTER , false);
      OperationContext.detach();
      try {
        queryEndTime = System.currentTimeMillis();
        LOG.debug(String.format("Query job #%d finished after %d seconds execution", getJobNum(), (getQueryEndTime() - getQueryStartTime()) / 1000));
      }catch (Exception e){
        LOG.error("Error on finalize view query!", e);
      }finally {
        setWaiting(false);
      }
    }
  }

  /**
   * One attempt. A canceled job stops before any session is taken. On any exception, the job
   * number, elapsed seconds and message are logged, and finalize decides between storing the
   * exception and marking the job as waiting. inProcess is cleared on every exit.
   */
  private void getResult() {
    try {
      queryStartTime = System.currentTimeMillis();
      lastPingTime = getQueryStartTime();
      if (canceled.get()) {
        setWaiting(false);
        return;
      }
      inProcess = true;
      viewQuery.prepareInfo();
      Connection connectionForLog = null;
      if (isNeedLogQuery) {
        // The logging connection is taken from the DAO before prepareSession runs, so the log goes
        // through the connection that is current at this moment.
        connectionForLog = OperationContext.get().getDAO().getCurrentConnection();
      }

      while (!prepareSession()) {};
      AppAdm adm = ConnectionService.getAppAdm(conn);
      String session = adm == null ? "null" : adm.getSessionId().toString();
      // The thread is renamed after the source type, the AppAdm session id ("null" when there is
      // no AppAdm) and the view. That name is pushed to the logger stack after the HTTP session
      // id.
      mythread.setName(String.format("ViewQuery: dbt=%s,session=[%s],view=%s", dbType, session, viewQuery.getViewId()));
      Logger.getTCS().push(mythread.getName());

      //выставляем сегмент выполнения
      setModuleBegin();
      initClass();
      //если надо - выставляем пользовательский контекст
      setUserContext();
      DateInterval interval = new DateInterval();
      viewQuery.prepare();
      if (isNeedLogQuery) {
        logQuery(connectionForLog, viewQuery.getViewSqlBindings());
      }
      // Waiting is cleared before execute, so the run loop ends after this attempt unless execute
      // throws while finalize is false.
      setWaiting(false);
      viewQuery.execute();
      interval.putEndDate();
      TIMING_LOG.debug("view time (secs): " + interval.getIntervalInSecNano());
      // A successful attempt makes the job final, whatever finalize was before.
      setFinalize(true);
      setWaiting(false);
    } catch (Exception e) {
      LOG.debug(String.format("Exception in query job #%d after %d seconds execution: %s", getJobNum(), (System.currentTimeMillis() - getQueryStartTime()) / 1000,  e.getLocalizedMessage()));
      if (isFinalize()) {
        exception = e;
        setWaiting(false); // сбрасываем маркер ожидания результата
      } else {
        setWaiting(true);//получение результата не вышло, запросим позже
      }
      // The module is reset only when a connection was obtained.
      if (conn != null) {
        setModuleEnd();
      }
      return;
    }finally {
      inProcess = false;
    }
  }

  /**
   * Uploads user context items onto the job's connection only when the view asks for them.
   */
  private void setUserContext() {
    if(!viewQuery.needToUploadUserContext()) {
      return;
    }

    SessionContext.get().uploadUserContextItems(conn);
  }

  /**
   * Errors are logged and swallowed, so a failure to log never stops the query.
   */
  private void logQuery(Connection connection, ViewSqlBindings sqlBindings) {
    try {
      String viewId = viewQuery.getViewId();
      String sql = viewQuery.getSQL();
      String viewClassId = viewQuery.getViewClassId();
      Queries2DB.logView(connection, viewId, sql, viewClassId, sqlBindings, null, false, false, "", "");
    } catch (Exception e) {
      LOG.error(e);
    }
  }

  /**
   * Does nothing when the command has no class id. The container setting
   * "ignore.business.application" selects the direct Queries2DB call on the job's connection
   * instead of the business API. Any failure is logged and rethrown as an ApplicationException
   * that carries only the message.
   */
  private void initClass() throws ApplicationException {
    String classId = viewQuery.getCommand().getClassID();
    if(classId == null || classId.isEmpty()) {
      return;
    }

    try {
      if(GlobalSettings.get().isContainerSettingEnabled("ignore.business.application")) {
        Queries2DB.initClass(conn, classId);
      } else {
        BusinessAPI.get().valmgr_init_class(classId);
      }
    } catch (Exception e) {
      LOG.error(e.getMessage(), e);
      throw new ApplicationException(e.getMessage());
    }
  }

  /**
   * Returns true once a connection was taken, its SID read and its initialization level set to
   * medium. BadSessionException always propagates, and so does a DataAccessException when dbType
   * is already the default. Example: dbType is a non-default source and getting the connection
   * fails, so dbType becomes the default and false is returned for one more pass.
   */
  private boolean prepareSession() {
    try {
      DATASOURCE_SERVICE.setCurrentDatabaseType(dbType);
      conn = OperationContext.get().getDAO().getCurrentConnection();
      setSid();
      ConnectionService.setInitializationLevel(conn, InitSessionLevel.MEDIUM_INITIALIZATION);
      isDAOReadOnly = OperationContext.get().getDAO().isReadOnly();
      return true;
    } catch (BadSessionException e) {
      throw e;
    } catch (DataAccessException e) {
      if (DatabaseType.getDefault().equals(dbType)) {
        throw e;
      }
      //не удалось использовать источник dbType, переходим на источник по умолчанию и повторяем
      LOG.error("Can't use database of type " + dbType + ": " + e.getMessage());
      dbType = DatabaseType.getDefault();
      return false;
    }
  }

  private void setSid() {
    try {
      if (conn != null) {
        sid = conn.getClientInfo("CLIENTCONTEXT.SID");
      }
    } catch (SQLException e) {
      LOG.error("Error getting clientInfo",e);
    }
  }

  /**
   * Returns false only when the job thread is interrupted, for example by fail, and that makes run
   * return.
   */
  private boolean sleep() {
    try {
      Thread.sleep(100);
      return true;
    } catch (InterruptedException e) {//сюда мы попадем только если нас interrupt
      return false;
    }
  }

  /**
   * Asks for the view's own data source only when the constructor fixed none. A failure is logged
   * and leaves dbType null.
   */
  private void checkDbType() {
    if (dbType == null) {
      try {
        dbType = DATASOURCE_SERVICE.getViewDatabaseType(viewQuery.getViewId());
      } catch (Exception e) {
        LOG.error(e.getMessage(), e);
      }
    }
  }

  /**
   * Sets finalize first, so a failure in the running attempt is stored rather than waited on. The
   * compareAndSet makes the rest run once: it cancels the current query and closes any scrollable
   * results, logging errors instead of throwing. The job thread itself is not interrupted here.
   */
  void cancel() {
    setFinalize(true);
    if( canceled.compareAndSet(false, true) ) {
      LOG.debug("Try cancel job #" + jobNum + " in session " + httpSessionId);
      LOG.debug("CallStack for cancel job for session " + httpSessionId +":\n" + CallStackUtil.getCallStackAsString());
      try {
        viewQuery.cancel();
        LOG.debug("Current query is canceled for Job #" + jobNum);
      }catch (Exception e){
        LOG.debug("Error while getting current session to cancel query",e);
      }

      if(viewQuery.getScrollableResults() != null)
        try {
          viewQuery.getScrollableResults().close();
          LOG.debug("Resultset is closed for Job #" + jobNum);
        } catch (Exception e) {
          LOG.error("Error closing resultset for Job #" + jobNum,e);
        }

      LOG.debug("Interrupt View job #" + jobNum + " in session " + httpSessionId);
    }
  }

  /**
   * Resets the module on the job's context from a separate thread and waits for it to end; an
   * interrupt during the wait is swallowed. Does nothing once the context was retrieved.
   */
  void revokeContext() {
    if (workContext == null)
      return;

    LOG.debug("Try to revoke context for job #" + jobNum);
    Thread th = new Thread(new ContextRevoker());
    th.setName("ViewQueueContextRevoker-" + jobNum);
    th.start();
    try {
      th.join();
    }
    catch (InterruptedException e) {}
  }

  /**
   * Establishes workContext on its own thread and resets the module. The context is revoked even
   * if the reset throws, and any error is only logged.
   */
  private class ContextRevoker implements Runnable {
    public void run() {
      try {
        OperationContext.establish(workContext);
        try {
          setModuleEnd();
        }
        finally {
          OperationContext.revoke();
        }
      }
      catch (Throwable t) {
        LOG.error("Error during context revoking for job #" + jobNum + ":", t);
      }
    }
  }

  /**
   * Runs once. Drops the connection and asks for restoration only when restore is true and the DAO
   * is not read-only. Without a connection the error is only logged. The job thread is then
   * interrupted if it was started, which ends run when it is sleeping.
   */
  void fail(boolean restore) throws Exception {
    if( failed.compareAndSet(false, true) ) {
      LOG.debug("Try to mark job failed #" + jobNum);
      try {
        if (conn == null) {
          throw new Exception("Connection is not defined");
        }
        ConnectionService.dropConnection(conn, restore && !isDAOReadOnly);
      } catch (Throwable t) {
        LOG.error("Error during failing job #" + jobNum + ":", t);
      }
      if(mythread != null) {
        mythread.interrupt();
      }
    }
  }

  boolean isFailed() {
    return failed.get();
  }

  /**
   * Returns at once. The killer thread kills the context's current connection and removes this job
   * from ViewQueue, logging any error.
   */
  void kill() {
    LOG.warn("Try to remove marked deleted finished job #" + jobNum + " from the queue");
    Thread th = new Thread(new ViewQueryKiller());
    th.setName("ViewQueryKiller-" + jobNum);
    th.start();
  }

  private class ViewQueryKiller implements Runnable {
    public void run() {
      try {
        if (workContext == null)
          return;

        OperationContext.establish(workContext);
        try {
          ConnectionService.killConnection(OperationContext.get().getDAO().getCurrentConnection());
          ViewQueue.get().removeJob(ViewQueryJob.this);
        } finally {
          OperationContext.revoke();
        }
      } catch (Throwable e) {
        LOG.error("Error during removing job #" + jobNum + ":", e);
      }
    }
  }

  /**
   * Runs cancel, then fail without restore, then clears waiting. All three run on a separate
   * thread, so the caller is not blocked.
   */
  void killTimeOutJob() {
    LOG.warn("Try to remove timeout job #" + jobNum + " from the queue");
    Thread th = new Thread(new ViewQueryTimeOutKiller());
    th.setName("ViewQueryTimeOutKiller-" + jobNum);
    th.start();
  }

  private class ViewQueryTimeOutKiller implements Runnable {
    public void run() {
      try {
        cancel();
        try {
          fail(false);
        } catch (Exception e) { }
        setWaiting(false);
      } catch (Throwable e) {
        LOG.error("Error during killing timeout job #" + jobNum + ":", e);
      }
    }
  }

  /**
   * Labels the session module as a method view or a plain view, followed by the view id; failures
   * are ignored.
   */
  private void setModuleBegin() {
    String m = isFromMethod() ? "Http.MethView" : "Http.View";
    try {
      BusinessAPI.get().nav_setmodule(m, m + " " + viewQuery.getViewId());
    } catch (Exception e) {}
  }

  private void setModuleEnd() {
    String m = "Http.Unknown";
    try {
      BusinessAPI.get().nav_setmodule(m, m);
    } catch (Exception e) {}
  }

  public void touch() {
    lastPingTime = System.currentTimeMillis();
  }

  /**
   * False before start and while the job thread is alive.
   */
  public boolean isFinished() {
    return (mythread != null && !mythread.isAlive());
  }

  /**
   * timeout is in seconds, so 5 waits up to 5000 ms. A value of 0 joins without limit, as
   * Thread.join does. Returns at once if the thread was never started or has already ended.
   */
  public void waitFinished(int timeout) {
    if( !isFinished() && mythread != null) {
      try {
        mythread.join(timeout*1000);
      } catch (InterruptedException e) {}
    }
  }

  public Exception getException() {
    return exception;
  }

  public String getHttpSessionId() {
    return httpSessionId;
  }

  public long getQueryStartTime() {
    return queryStartTime;
  }

  public long getQueryEndTime() {
    return queryEndTime;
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

  public String getSID() {
    return sid;
  }

  /**
   * Returns the context and clears the field, so the caller takes it over. After this,
   * revokeContext and the killer thread return without acting, and getContext returns null.
   */
  public OperationContext retrieveContext() {
    try {
      return workContext;
    }
    finally {
      workContext = null;
    }
  }

  public boolean isResultInProcess() {
    return resultInProcess;
  }

  public void setResultInProcess(boolean resultInProcess) {
    this.resultInProcess = resultInProcess;
  }

  public void cancelQuery() {
    viewQuery.cancel();
  }
}
