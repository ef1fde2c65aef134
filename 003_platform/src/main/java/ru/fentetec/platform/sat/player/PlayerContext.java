/*
 * Keeps one player context per thread in a ThreadLocal and drives its lifecycle. establish
 * installs a context and get retrieves it, failing when none is set. initialize logs in through a
 * PlayerSessionContext. It falls back to configured test credentials, first rebuilding the session
 * backend and the operation and session contexts. The static helpers forward savepoint,
 * transaction and autonomous-block calls to the current operation or transaction context.
 * ctrlTransIn and ctrlTransOut bracket a controlled transaction: the first sets a savepoint and
 * forces NOT_COMMIT, and the second restores the saved commit mode, so they must be called in that
 * order.
 */
package ru.fentetec.platform.sat.player;

import ru.fentetec.platform.business.runtime.SessionPackage;
import ru.fentetec.platform.business.runtime.core.executor;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.core.container.ContextBackend;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.MapBackend;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.ProcedureBlock;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.core.dao.TransactionWarningException;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.sat.MTOperationContext;
import ru.fentetec.platform.sat.ScriptsCommitMode;
import ru.fentetec.platform.sat.ScriptsSessionContext;
import ru.fentetec.platform.sat.player.config.Settings;

public class PlayerContext {

    /**
     * Every static helper and the get method reach the current thread's context through this slot,
     * so establish must run on the same thread first.
     */
    private static ThreadLocal<PlayerContext> ctx = new ThreadLocal<PlayerContext>();

	/**
	 * Read once at class load; used as fallback credentials by initialize.
	 */
	private static final String test_user = Settings.get().getSetting("test.user");
	private static final String test_password = Settings.get().getSetting("test.password");
	/**
	 * A login whose user name equals this value, ignoring case, is replaced by the test user.
	 */
	private static final String db_owner = GlobalSettings.get().getContainerSetting("db.owner");
	
	/**
	 * Replaced with a new MapBackend on each initialize, so no session data carries over from an
	 * earlier login.
	 */
	private ContextBackend backend = new MapBackend();
    private String user;
    private String password;

	/**
	 * Protected so PlayerContextApp can set it without running any login logic.
	 */
	protected Boolean initialized = false;
	/**
	 * Non-empty only between ctrlTransIn and ctrlTransOut; isCtrlTrans reads it.
	 */
	private String ctrl_trans_savepoint;
	/**
	 * Commit mode saved by ctrlTransIn and put back by ctrlTransOut.
	 */
	private ScriptsCommitMode scriptsAllowCommit;
	
	private boolean scriptIsCommit;
	
	PlayerContext() {
	}

	public static void set(PlayerContext context) {
		ctx.set(context);
	}
	
	public static void establish() {
	    establish(false);
	}
	
	/**
	 * Replaces any context already set on this thread; passing true installs PlayerContextApp,
	 * whose lifecycle methods only flip the initialized flag.
	 */
	public static void establish(boolean app) {
	    if(app) {
	        set(new PlayerContextApp());
	    } else {
	        set(new PlayerContext());
	    }
	}

	public static boolean isEstablished() {
	    return ctx.get() != null;
	}
	
	public static void revoke() {
        if(isEstablished()) {
            set(null);
        }
	}

	/**
	 * Throws AssertionError, an Error, so handlers that catch Exception do not absorb it.
	 */
	public static PlayerContext get() {
		PlayerContext context = ctx.get();
		if (context == null) {
			throw new AssertionError("No request PlayerContext in current thread");
		}
		return context;
	}

	/**
	 * Does nothing while initialized. resetContext must run before the cast, because it
	 * establishes the PlayerSessionContext that SessionContext.get returns.
	 */
	public void initialize() {
		if (!initialized) {
		    // For example, a user equal to the db owner name is replaced by the test.user and
		    // test.password settings.
		    if(user == null || password == null || user.equalsIgnoreCase(db_owner)) {
		        user = test_user;
		        password = test_password;
		    }
	        backend = new MapBackend();
			try {
				resetContext();
		        ((PlayerSessionContext)SessionContext.get()).login(user, password);
			    // Set only after login succeeds, so a failed attempt leaves it false and the next
			    // call retries.
			    initialized = true;		 							
				 
				executor.get_debug_text();
			} catch (Exception e) {
				e.printStackTrace();
				throw new CoreRuntimeException(e);
			}
		}
	}

	/**
	 * Logs out first when already initialized; the given credentials may still be swapped for the
	 * test ones by initialize.
	 */
	public void initialize(String user, String password) {
		if (initialized) {
			deinitialize();
		}
		this.user = user;
		this.password = password;
		initialize();
	}
	
	/**
	 * The flag is cleared first, and the operation context is revoked in finally even when logout
	 * throws.
	 */
	public void deinitialize() {
		initialized = false;
		try {
			SessionContext.get().logout();
		} catch (Exception e) {
			e.printStackTrace();
			throw new CoreRuntimeException(e);
		} finally {
			deinitializeContext();
		}
	}

	/**
	 * initialize relies on the session context created here being a PlayerSessionContext.
	 */
	public void initializeContext() {
		OperationContext.establish(BusinessDAO.get(), MTOperationContext.class);
		SessionContext.establishLocal(backend, PlayerSessionContext.class);
	}

	public void deinitializeContext() {
		OperationContext.revoke();
	}

	public void resetContext() {
	    deinitializeContext();
	    initializeContext();
	}

	public String getTestUser() {
		return user;
	}

    public static void endAction() {
        DAO.clearAll();
    }

   /**
    * True unless the test.reset_packages setting is disabled; read once at class load.
    */
   public static final boolean test_reset_packages =
       !Settings.get().isSettingDisabled("test.reset_packages");
               
	/**
	 * Clears the method stack between actions and, when enabled, resets session packages.
	 */
	public void reset() {
		MethodStack.get().clear();

		if(test_reset_packages) {
			SessionPackage.reset_package(false);
		}
	}
	
	/**
	 * These static helpers require an established operation or transaction context, as set up by
	 * initializeContext.
	 */
	public static Long getUserSessionId() {
		return OperationContext.get().getSessionId();
	}
	
	public static void doAutonomousBlock(ProcedureBlock block) {
		OperationContext.get().doAutonomousBlockSystem(block);
	}

	public static void cache_set_savepoint(String savepointname) {
		OperationContext.get().setSavePoint(savepointname);
	}
	
	public static void cache_rollback(String savepointname) {
		OperationContext.get().rollbackSavePoint(savepointname);
	}

	public static void rollbackTransaction() {
  	  TransactionContext.get().rollbackTransaction();
	}
	
	public static void commitTransaction() throws TransactionWarningException {
	  TransactionContext.get().commitTransaction();
	}
	
	public void setScriptIsCommit(boolean isCommit) {
	  this.scriptIsCommit = isCommit;
	}

  public boolean isScriptIsCommit() {
      return scriptIsCommit;
  }
  
	/**
	 * The current commit mode is stored before being overwritten, so ctrlTransOut can restore it.
	 */
	public void ctrlTransIn(String savepoint) throws Exception {
		
	    ctrl_trans_savepoint = savepoint;
	    
	    cache_set_savepoint(ctrl_trans_savepoint);
	    
	    scriptsAllowCommit = ((ScriptsSessionContext)SessionContext.get()).getCommitMode();
	    
	    ((ScriptsSessionContext)SessionContext.get()).setCommitMode(ScriptsCommitMode.NOT_COMMIT);
	}
	
    public boolean isCtrlTrans() {
        // сравнение двух строк по ссылке допустимо
        return ctrl_trans_savepoint != null && ctrl_trans_savepoint != "";
    }
	
	public String getCtrlTransSavepoint() {
	  return ctrl_trans_savepoint;
	}
	
    /**
     * Sets the savepoint to empty, which isCtrlTrans reports as inactive, and restores the saved
     * commit mode; nothing is rolled back or committed here.
     */
    public void ctrlTransOut(String action) throws Exception {
      
      ctrl_trans_savepoint = "";
      ((ScriptsSessionContext)SessionContext.get()).setCommitMode(scriptsAllowCommit);
      
    }    
    
}
