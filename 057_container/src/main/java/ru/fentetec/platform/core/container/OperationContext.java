/*
 * Holds the per-thread state of one operation: the DAO in use, the connection service, the
 * transaction context, a stack of caught exceptions, the linked session, an object lock manager,
 * free-form attributes and transient packages. The current context lives in a thread-local slot.
 * establish fills the slot (usually via OperationContextFactory), setSessionContext binds a
 * session and resumes or opens a transaction, and revoke disposes the context and empties the
 * slot. detach and establish(OperationContext) move a context and its suspended transaction
 * between threads. Autonomous blocks swap out the transaction, exceptions and lock manager around
 * a block and restore them afterwards, while commit and rollback are gated by long-transaction and
 * session permissions.
 */
package ru.fentetec.platform.core.container;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Collections;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import ru.fentetec.platform.core.container.connection.AppAdm;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.SessionNotExistException;
import ru.fentetec.platform.core.container.connection.session.UserSessionChecker;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.core.dao.InvalidSavepointException;
import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.core.dao.TransactionWarningException;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.InterruptedRuntimeException;
import ru.fentetec.platform.core.runtime.exception.SavepointNeverEstablishedException;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.hibernate.Session;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class OperationContext {
  private static final ILogger LOG = Logger.getLogger(OperationContext.class);

  /**
   * Container setting key; when enabled, non-system autonomous blocks run inside the current
   * transaction and only set autonomousInCurrentSession.
   */
  private static final String AUTONOMOUS_IN_CURRENT_SESSION = "autonomous.in.current.session";
  /**
   * Each thread sees only its own context; the slot is null when nothing is established.
   */
  private static final ThreadLocal<OperationContext> contextHolder = new ThreadLocal<OperationContext>();
  /**
   * Switched off after the first missing session is reported, so later getCurrentSession calls do
   * not recheck and throw again; disableUserSessionChecker also clears it.
   */
  private boolean checkUserSession = true;

  public static void establish(DAO dao) {
    OperationContext.set(OperationContextFactory.createOperationContext(dao));
  }

  public static void establish(DAO dao, Class<? extends OperationContext> clasz) {
    OperationContext.set(OperationContextFactory.createOperationContext(dao, clasz));
  }

  /**
   * Counterpart of detach: resumes the transaction that detach stored, then clears the field so it
   * is not resumed twice. Any context already in this thread's slot is replaced without being
   * disposed.
   */
  public static void establish(OperationContext context) {
    TransactionContext.resume(context.transactionContext);
    context.transactionContext = null;
    OperationContext.set(context);
  }

  /**
   * Does nothing when no context is established; the slot is emptied in finally even if dispose
   * throws.
   */
  public static void revoke() {
    if (isEstablished()) {
      try {
        OperationContext.get().dispose();
      } finally {
        OperationContext.set(null);
      }
    }
  }

  private static void set(OperationContext context) {
    contextHolder.set(context);
  }

  public static OperationContext get() {
    // Thread.interrupted also clears the interrupt flag, so the interruption is reported once, as
    // an exception.
    if (Thread.interrupted())
      throw new InterruptedRuntimeException(Thread.currentThread().getName());
    OperationContext context = contextHolder.get();
    if (context == null)
      throw new AssertionError("No request context in current thread");
    return context;
  }

  public static boolean isEstablished() {
    return contextHolder.get() != null;
  }

  /**
   * Suspends the thread's transaction into the context and empties the slot, so that
   * establish(OperationContext) can reattach both, possibly in another thread. Throws like get
   * when nothing is established.
   */
  public static OperationContext detach() {
    OperationContext context = OperationContext.get();
    context.transactionContext = TransactionContext.suspend();
    OperationContext.set(null);
    return context;
  }

  // Транзакция, отсоединённая вместе с контекстом
  private TransactionContext transactionContext;
  private boolean autonomousInCurrentSession = false;
  private boolean local;
  private LongTransaction longTransaction;
  private Stack<CoreRuntimeException> exceptions = new Stack<CoreRuntimeException>();
  private SessionContext sessionContext;
  private final MapBackend backend = new MapBackend();
  private DAO dao;
  /**
   * Job number of the view data stream; any value above zero means stream output is active.
   */
  private int viewDataStreamJob = 0;
  private ConnectionService connectionService = new ConnectionService();
  private Map<String, Object> attributes = new HashMap<String, Object>();
  private boolean autonomousContext;
  private ObjectLockManager objectLockManager;
  /**
   * Set whenever a connection or session is handed out; dispose uses it to decide whether the
   * connection's close delay must be recomputed.
   */
  boolean needCheckConnectionDelayTime = false;

  protected OperationContext(DAO dao) {
    this.dao = dao;
  }

  public ConnectionService accessConnectionService() {
    return this.connectionService;
  }

  /**
   * Marks the connection as used so that dispose later adjusts its close delay.
   */
  public Connection getCurrentConnection() {
    Connection currentConnection = this.dao.getCurrentConnection();
    this.needCheckConnectionDelayTime = true;
    return currentConnection;
  }

  /**
   * Besides marking the connection as used, verifies that the user session bound to the connection
   * still exists before returning the session.
   */
  public Session getCurrentSession() {
    Session session = this.dao.getCurrentSession();
    checkUserSession(session.getConnection());
    this.needCheckConnectionDelayTime = true;
    return session;
  }

  public Database getCurrentDatabase() {
    return this.dao.getDatabaseUnit().getDatabase(this.dao.getCurrentDatabaseType());
  }

  public void setDAO(DAO dao) {
    this.dao = dao;
  }

  public DAO getDAO() {
    return this.dao;
  }

  public Long getSessionId() {
    return this.sessionContext.getUserSessionId(this.dao);
  }

  /**
   * Skips the check when it is disabled, when the connection carries no AppAdm, or when that
   * AppAdm has no session id. Otherwise a missing session turns checking off for this context and
   * throws SessionNotExistException.
   */
  private void checkUserSession(Connection connection) {
    if (!this.checkUserSession) {
      return;
    }
    AppAdm adm = ConnectionService.getAppAdm(connection);
    if (adm == null) {
      return;
    }
    if (adm.getSessionId() == null) {
      return;
    }
    if (!UserSessionChecker.checkSessionExists(adm)) {
      this.checkUserSession = false;
      throw new SessionNotExistException();
    }
  }

  public void disableUserSessionChecker() {
    this.checkUserSession = false;
  }

  /**
   * Swaps in the given DAO only for the block; the previous DAO is restored in finally, even if
   * the block throws.
   */
  public <Result> Result doWithDAO(FunctionBlock<Result> block, DAO dao) {
    Result result = null;
    DAO previousDao = this.dao;
    try {
      setDAO(dao);
      result = block.invoke();
    } finally {
      setDAO(previousDao);
    }
    return result;
  }

  /**
   * Adapts a ProcedureBlock to the function form; the null result is discarded.
   */
  public void doWithDAO(final ProcedureBlock block, DAO dao) {
    doWithDAO(new FunctionBlock<Object>() {
      @Override
      public Object invoke() {
        block.invoke();
        return null;
      }
    }, dao);
  }


  // action AutonomousBlock - Автономная транзакция
  public <Result> Result doAutonomousBlockSystem(FunctionBlock<Result> block) {
    // System variant: skips user-context initialization and ignores the
    // AUTONOMOUS_IN_CURRENT_SESSION setting.
    return doAutonomousBlock(block, false, true);
  }

  public <Result> Result doAutonomousBlock(FunctionBlock<Result> block) {
    return doAutonomousBlock(block, true);
  }

  public <Result> Result doAutonomousBlock(FunctionBlock<Result> block, boolean initUserContext) {
    return doAutonomousBlock(block, initUserContext, false);
  }

  /**
   * Runs the block in one of two modes. If the setting is on and the call is not a system call,
   * only the autonomousInCurrentSession flag is set, which makes commit and rollback no-ops inside
   * the block. Otherwise the outer transaction is suspended and a fresh one is established. The
   * exception stack, the lock manager, the flags, the required initialization level and the
   * close-delay setting are saved, replaced for the block and restored in finally, so nested
   * blocks unwind correctly.
   */
  public <Result> Result doAutonomousBlock(FunctionBlock<Result> block, boolean initUserContext, boolean systemCall) {
    Result result = null;

    if (!systemCall && GlobalSettings.get().isContainerSettingEnabled(AUTONOMOUS_IN_CURRENT_SESSION)) {
      boolean externalAutonomousInCurrentSession = this.autonomousInCurrentSession;
      try {
        this.autonomousInCurrentSession = true;
        result = block.invoke();
      } finally {
        this.autonomousInCurrentSession = externalAutonomousInCurrentSession;
      }
    } else {
      // Captures every piece of outer state that the block's run will overwrite.
      TransactionContext externalTransaction = TransactionContext.suspend();
      Stack<CoreRuntimeException> externalExceptions = this.exceptions;
      ObjectLockManager externalObjectLockManager = this.objectLockManager;
      boolean externalAutonomousContext = this.autonomousContext;
      boolean externalAutonomousInCurrentSession = this.autonomousInCurrentSession;
      InitSessionLevel externalInitializationLevel = ConnectionService.get().getRequiredInitializationLevel();
      boolean externalCloseDelay = ConnectionService.get().hasConnectionCloseDelayEnabled();
      try {
        // The autonomous flag lets commitTransaction and rollbackTransaction bypass the session's
        // commit permission and long-transaction checks.
        this.autonomousContext = true;
        this.autonomousInCurrentSession = false;
        this.exceptions = new Stack<CoreRuntimeException>();
        // Nulled so getObjectLockManager lazily creates a separate manager for the inner
        // transaction.
        this.objectLockManager = null;
        TransactionContext.establish();
        // LIGHT_INITIALIZATION only when the caller asks for the user context; otherwise
        // connections are used without initialization.
        ConnectionService.get().setRequiredInitializationLevel(initUserContext ? InitSessionLevel.LIGHT_INITIALIZATION : InitSessionLevel.WITHOUT_INITIALIZATION);
        ConnectionService.get().setConnectionCloseDelayEnabled(false);
        uploadUserContextItems();
        result = block.invoke();
      } finally {
        // The inner transaction is revoked before the outer one is resumed, so the two are never
        // current together.
        TransactionContext.revoke();
        TransactionContext.resume(externalTransaction);
        ConnectionService.get().setConnectionCloseDelayEnabled(externalCloseDelay);
        ConnectionService.get().setRequiredInitializationLevel(externalInitializationLevel);
        this.objectLockManager = externalObjectLockManager;
        this.exceptions = externalExceptions;
        this.autonomousContext = externalAutonomousContext;
        this.autonomousInCurrentSession = externalAutonomousInCurrentSession;
      }
    }

    return result;
  }

  protected void uploadUserContextItems() {
    // Точка расширения для наследников: вызывается перед выполнением автономного блока
  }

  public void doAutonomousBlockSystem(final ProcedureBlock block) {
    doAutonomousBlock(block, false, true);
  }

  public void doAutonomousBlock(final ProcedureBlock block) {
    doAutonomousBlock(block, true);
  }

  public void doAutonomousBlock(final ProcedureBlock block, boolean initUserContext) {
    doAutonomousBlock(block, initUserContext, false);
  }

  /**
   * Wraps the procedure as a function block so both forms share one implementation.
   */
  public void doAutonomousBlock(final ProcedureBlock block, boolean initUserContext, boolean systemCall) {
    doAutonomousBlock(new FunctionBlock<Object>() {
      @Override
      public Object invoke() {
        block.invoke();
        return null;
      }
    }, initUserContext, systemCall);
  }


  // /action AutonomousBlock - Автономная транзакция

  // action Exception - Exception
  private static class ThrowableException extends CoreRuntimeException {
    private static final long serialVersionUID = 1L;

    protected ThrowableException(Throwable exception) {
      super(OTHER_EXCEPTION_ERROR_CODE, exception);
    }

    @Override
    public void printStackTrace() {
      getCause().printStackTrace();
    }

    @Override
    public void printStackTrace(PrintStream s) {
      getCause().printStackTrace(s);
    }

    @Override
    public void printStackTrace(PrintWriter s) {
      getCause().printStackTrace(s);
    }

    @Override
    public String getMessage() {
      return getCause().getMessage();
    }
  }


  /**
   * Pushed exceptions form the error state read by SQLCODE and SQLERRM.
   */
  public CoreRuntimeException pushException(CoreRuntimeException exception) {
    this.exceptions.push(exception);
    return exception;
  }

  /**
   * Normalizes any Throwable before pushing: an SQLException is wrapped in CoreRuntimeException, a
   * CoreRuntimeException is pushed as is, and anything else is wrapped in ThrowableException.
   */
  public CoreRuntimeException pushException(Throwable exception) {
    if (exception instanceof SQLException) {
      return pushException(new CoreRuntimeException((SQLException) exception));
    }
    if (exception instanceof CoreRuntimeException) {
      return pushException((CoreRuntimeException) exception);
    }
    return pushException(new ThrowableException(exception));
  }

  /**
   * Pops only when the given exception is the same instance as the top of the stack; otherwise the
   * stack is left unchanged.
   */
  public void popException(CoreRuntimeException exception) {
    try {
      if (!this.exceptions.isEmpty() && this.exceptions.peek() == exception) {
        this.exceptions.pop();
      }
    } catch (EmptyStackException e) {
    }
  }

  /**
   * Returns 0 when no exception is pending, otherwise the integer error code of the most recent
   * one.
   */
  public int SQLCODE() {
    if (exceptions.isEmpty())
      return 0;
    return exceptions.peek().getErrorCode().getIntValue();
  }

  /**
   * Joins the messages oldest first, because the Stack iterator walks from the bottom. For
   * example, pushing "A" then "B" gives "A\nB". The result is cut to its first 2000 characters.
   */
  public String SQLERRM() {
    if (exceptions.isEmpty())
      return "ORA-0000: normal, successful completion";
    Iterator<CoreRuntimeException> i = this.exceptions.iterator();
    String msg = "";
    while (i.hasNext()) {
      msg = msg.concat(i.next().getMessage());
      if (i.hasNext()) {
        msg = msg.concat("\n");
      }
    }
    // Сообщение ограничивается 2000 символами
    if (msg.length() > 2000) {
      msg = msg.substring(0, 2000);
    }
    return msg;
  }

  /**
   * Throws the most recent exception; with an empty stack, peek throws EmptyStackException
   * instead.
   */
  public void throwException() {
    throw exceptions.peek();
  }

  public CoreRuntimeException getException() {
    return exceptions.peek();
  }

  /**
   * Copies and reverses the stack, so index 0 holds the most recent exception.
   */
  public CoreRuntimeException[] getExceptionStack() {
    Vector<CoreRuntimeException> vector = new Vector<CoreRuntimeException>(this.exceptions);
    Collections.reverse(vector);
    CoreRuntimeException[] array = new CoreRuntimeException[vector.size()];
    vector.toArray(array);
    return array;
  }

  public void clearExceptions() {
    this.exceptions.clear();
  }

  // /action Exception - Exception

  public void setSavePoint(String savepoint) {
    try {
      TransactionContext.get().setSavepoint(savepoint);
    } catch (SQLException e) {
      throw new CoreRuntimeException("set_savepoint call", e);
    }
  }

  public void rollbackSavePoint(String savepoint) {
    try {
      // Locks are cleared before the database rollback; a savepoint name never set surfaces as
      // SavepointNeverEstablishedException.
      getObjectLockManager().clear();
      TransactionContext.get().rollbackToSavepoint(savepoint);
    } catch (SQLException e) {
      throw new CoreRuntimeException("savepoint_rollback call", e);
    } catch (InvalidSavepointException e) {
      throw new SavepointNeverEstablishedException(e.getSavepointName());
    }
  }

  /**
   * Without force, a rollback outside an autonomous context is ignored while a long transaction is
   * active. A rollback then runs only if the session allows commits or the context is autonomous,
   * and never while autonomousInCurrentSession is set. For example, commitAllowed false and
   * autonomousContext true still roll back, unless autonomousInCurrentSession is also true. Any
   * failure is wrapped in CoreRuntimeException.
   */
  public void rollbackTransaction(boolean force) {
    if (!this.autonomousContext && !force && hasLongTransactionActive()) {
      LOG.info("Rollback call is ignored because long session is active");
      return;
    }
    if (!(SessionContext.get().getCommitAllowed() || this.autonomousContext) || this.autonomousInCurrentSession) {
      LOG.info("Rollback call is disabled");
      return;
    }
    try {
      getObjectLockManager().clear();
      TransactionContext.get().rollbackTransaction();
    } catch (Throwable e) {
      throw new CoreRuntimeException("transaction_rollback call", e);
    }
  }

  public void rollbackTransaction() {
    rollbackTransaction(false);
  }

  /**
   * Uses the same gates as rollbackTransaction, but when a commit is skipped pending changes are
   * still flushed. A TransactionWarningException becomes a CoreRuntimeException carrying the
   * negated error code, a CoreRuntimeException propagates unchanged, and anything else is wrapped.
   */
  public void commitTransaction(boolean force) {
    if (!this.autonomousContext && !force && hasLongTransactionActive()) {
      LOG.info("Commit call is ignored because long session is active");
      flush();
      return;
    }
    if (!(SessionContext.get().getCommitAllowed() || this.autonomousContext) || this.autonomousInCurrentSession) {
      LOG.info("Commit call is disabled");
      flush();
      return;
    }
    getObjectLockManager().clear();
    try {
      TransactionContext.get().commitTransaction();
    } catch (TransactionWarningException e) {
      throw new CoreRuntimeException(e.getMessage(), -e.getErrorCode(), e);
    } catch (CoreRuntimeException e) {
      throw e;
    } catch (Throwable e) {
      throw new CoreRuntimeException("transaction_commit call", e);
    }
  }

  public void commitTransaction() {
    commitTransaction(false);
  }

  public void flush() {
    DAO.flushAll();
  }

  public void flushInAutoMode() {
    DAO.flushAllInAutoMode();
  }

  /**
   * Entries are keyed by canonical class name, so there is one entry per class and a later put
   * replaces the earlier one.
   */
  public <T> void putEntry(Class<T> entryClass, T entry) {
    this.backend.putAttribute(entryClass.getCanonicalName(), entry);
  }

  public <T> T getEntry(Class<T> entryClass) {
    return entryClass.cast(this.backend.getAttribute(entryClass.getCanonicalName()));
  }

  public boolean hasLongTransactionActive() {
    return this.longTransaction != null && this.longTransaction.isActive();
  }

  void setLongTransaction(LongTransaction longTransaction) {
    this.longTransaction = longTransaction;
  }

  /**
   * Acts on the current thread's context, which must already be established. A long transaction
   * that is still active supplies the transaction context; otherwise a new one is created. Light
   * initialization is required only for authenticated sessions that are not monitor sessions.
   */
  static void setSessionContext(SessionContext sessionContext, boolean local) {
    boolean monitor = sessionContext.isMonitorSession();
    boolean initialization = !monitor && sessionContext.isAuthenticated();
    OperationContext context = OperationContext.get();
    context.sessionContext = sessionContext;
    context.local = local;
    context.setLongTransaction(sessionContext.getLongTransaction());
    if (context.hasLongTransactionActive()) {
      // Получение транзакции
      TransactionContext.resume(context.longTransaction.popTransactionContext());
    } else {
      // Транзакция отсутствует - создание.
      TransactionContext.establish();
    }
    ConnectionService.get().setRequiredInitializationLevel(initialization ? InitSessionLevel.LIGHT_INITIALIZATION : InitSessionLevel.WITHOUT_INITIALIZATION);

  }

  /**
   * Replaces the current transaction context with a newly established one.
   */
  void resetTransactionContext() {
    TransactionContext.revoke();
    TransactionContext.establish();
  }

  public boolean isAutonomousContext() {
    return this.autonomousContext;
  }

  public boolean isAutonomousInCurrentSession() {
    return this.autonomousInCurrentSession;
  }

  SessionContext accessSessionContext() {
    return this.sessionContext;
  }

  /**
   * Order matters: transient packages are deinitialized first, then the close delay is set while
   * the connection is still reachable. After that, the transaction is either parked in the active
   * long transaction for a later operation or revoked, and finally the session is told the
   * operation ended. A local session is also aborted.
   */
  private void dispose() {
    clearTransientPackages();
    checkSessionCloseDelayTime();

    if (hasLongTransactionActive()) {
      this.longTransaction.putTransactionContext(TransactionContext.suspend());
    } else {
      TransactionContext.revoke();
    }
    if (this.sessionContext != null) {
      this.sessionContext.onOperationFinished();
      if (this.local) {
        this.sessionContext.abort();
      }
    }
  }

  /**
   * Returns true if any of seven conditions holds: the six connection-holding events checked
   * below, or the LOCK_SESSION context item equal to "1". Only four of them are traced.
   */
  public boolean hasSessionConnectionHolding() {
    if (this.sessionContext == null) {
      return false;
    }
    boolean checkSessionConnectionHoldingFilter = this.sessionContext.checkConnectionHolding(SessionContext.ConnectionHoldingEvents.METHOD_FILTER);
    boolean checkSessionConnectionHoldingTempTable = this.sessionContext.checkConnectionHolding(SessionContext.ConnectionHoldingEvents.TEMP_TABLE);
    boolean checkSessionConnectionHoldingCore1Method = this.sessionContext.checkConnectionHolding(SessionContext.ConnectionHoldingEvents.CORE1_METHOD);
    boolean lockSession = "1".equals(this.sessionContext.getContextItem(SessionContext.IBS_USER_NAMESPACE, "LOCK_SESSION"));
    boolean dbSessionModeSingle = this.sessionContext.checkConnectionHolding(SessionContext.ConnectionHoldingEvents.SINGLE);
    boolean dbSessionModeForm = this.sessionContext.checkConnectionHolding(SessionContext.ConnectionHoldingEvents.METHOD_FORM);
    boolean checkSessionLob = this.sessionContext.checkConnectionHolding(SessionContext.ConnectionHoldingEvents.LOB);

    
    if (LOG.isTraceEnabled()) {
      LOG.trace(SessionContext.ConnectionHoldingEvents.METHOD_FILTER + ": " + checkSessionConnectionHoldingFilter);
      LOG.trace(SessionContext.ConnectionHoldingEvents.TEMP_TABLE + ": " + checkSessionConnectionHoldingTempTable);
      LOG.trace(SessionContext.ConnectionHoldingEvents.CORE1_METHOD + ": " + checkSessionConnectionHoldingCore1Method);
      LOG.trace("LOCK_SESSION: " + lockSession);
    }
    
    return checkSessionConnectionHoldingFilter || checkSessionConnectionHoldingTempTable ||
        checkSessionConnectionHoldingCore1Method || lockSession || dbSessionModeSingle || dbSessionModeForm || checkSessionLob;
  }

  /**
   * Runs only if a connection or session was handed out during the operation. A holding session
   * gets close delay -1; otherwise the default delay is restored. The flag is reset in finally,
   * which also undoes the true that getCurrentConnection sets here.
   */
  private void checkSessionCloseDelayTime() {
    if (!this.needCheckConnectionDelayTime) {
      return;
    }
    try {
      if (hasSessionConnectionHolding()) {
        ConnectionService.setCloseDelayTime(getCurrentConnection(), -1l);
        LOG.debug("Удержание сессии.");
      } else {
        resetCloseDelayTime();
        LOG.debug("Отпускаем удерживаемую сессию.");
      }
    } catch (IllegalStateException e) {
      // getCurrentConnection throws IllegalStateException when no connection exists, so there is
      // nothing to adjust.
      return; // Соединение не создано
    } finally {
      this.needCheckConnectionDelayTime = false;
    }

  }

  /**
   * Clears the flag after getCurrentConnection has set it, so dispose does not repeat the work.
   */
  public void resetCloseDelayTime() {
    ConnectionService.setDefaultCloseDelayTime(getCurrentConnection());
    this.needCheckConnectionDelayTime = false;
  }

  public boolean isViewDataStreamOutput() {
    return viewDataStreamJob > 0;
  }

  public void setViewDataStreamJob(int jobNum) {
    this.viewDataStreamJob = jobNum;
  }

  public int getViewDataStreamJob() {
    return viewDataStreamJob;
  }

  /**
   * Created lazily; autonomous blocks null the field, so each inner transaction gets its own
   * manager.
   */
  public ObjectLockManager getObjectLockManager() {
    if (this.objectLockManager == null) {
      this.objectLockManager = new ObjectLockManager();
    }
    return this.objectLockManager;
  }

  public void setAttribute(String name, Object value) {
    this.attributes.put(name, value);
  }

  public Object getAttribute(String name) {
    return this.attributes.get(name);
  }

  /**
   * Keys are the names passed to trackPackage, but getPackage looks entries up by class binary
   * name; a lookup finds only entries tracked under that exact name.
   */
  private Map<String, Package> transientPackages = new HashMap<String, Package>();

  private void clearTransientPackages() {
    // Each tracked package is deinitialized before the map is emptied, so none survives past
    // dispose.
    this.transientPackages.values().forEach(Package::deinitialize);
    this.transientPackages.clear();
  }

  public <T extends Package> T getPackage(Class<T> packageClass) {
    return packageClass.cast(this.transientPackages.get(packageClass.getName()));
  }

  public void trackPackage(String packageName, Package pkg) {
    this.transientPackages.put(packageName, pkg);
  }
}
