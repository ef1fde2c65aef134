/*
 * Extends the script player's session context with recording. While in record mode, each logged
 * request becomes an ScRecs entry buffered in a LogActions object held by LogActionsTable, and the
 * buffer's key is kept in a session attribute so that each new context for the same HTTP session
 * reattaches to it. startRec enters record mode with a fresh buffer, addLogAction numbers and
 * buffers entries, and stopRec saves them through JUnitDAO and releases the buffer. A pause flag
 * is kept in a field and mirrored into the session.
 */
package ru.fentetec.platform.sat.recorder;

import ru.fentetec.platform.business.runtime.core.cache_mgr;
import ru.fentetec.platform.core.container.ContextBackend;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.ProcedureBlock;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.packages.executor;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.sat.ScriptsCommitMode;
import ru.fentetec.platform.sat.ScriptsMode;
import ru.fentetec.platform.sat.player.PlayerSessionContext;
import ru.fentetec.platform.sat.player.dao.JUnitDAO;
import ru.fentetec.platform.sat.recorder.orm.ScRecs;

public class RecordSessionContext extends PlayerSessionContext {

    private static final ILogger LOG = Logger.getLogger(RecordSessionContext.class);

    public static final String REC_CTXT_SCMGR_NUM = "$SCMGR_NUM$";
    public final static  String ATTRIBUTE_KEY = "LogActionsTable.key";
    public final static String ATTRIBUTE_IS_PAUSE_LOGGING = "Recorder.isPauseLogging";
    /**
     * Field initializers run after the superclass constructor, so session attributes can be read
     * here; this reattaches the buffer of an earlier context, or yields null if none is
     * registered.
     */
    private LogActions logActions = getLogActions();
    private Boolean isPauseLogging;

    public RecordSessionContext(ContextBackend backend, String httpSessionId) {
		super(backend, httpSessionId);
        setIsPauseLogging(getSessionAttribute(Boolean.class, ATTRIBUTE_IS_PAUSE_LOGGING));
    }

	public void startRec(ScriptsCommitMode commitMode) {
		start(ScriptsMode.RECORD, commitMode);
        startLogActions();
	}

	public void stopRec() {
		if (!inScriptsRecordMode()) return;
		stop();
		stopLogActions();
	}

    /**
     * Any previous buffer is dropped first, the new key goes into the session, and the action
     * counter in the executor context is reset to 0, so numbering restarts at 1.
     */
    public void startLogActions() {
		if (!inScriptsRecordMode()) return;
		LogActionsTable table = LogActionsTable.getInstance();
        clearLogActions();
        logActions = table.createLogActions();
        setSessionAttribute(LogActions.ATTRIBUTE_KEY,logActions.getKey());
        resumeLogActions();
        getPackage(executor.class).set_context(new Varchar2(REC_CTXT_SCMGR_NUM), new Varchar2("0"));
	}

    public void stopLogActions() {
        flushLogActions();
        clearLogActions();
    }


    /**
     * Saves and commits the entries inside an autonomous block, stamping each with the current
     * operation's session id. The buffer is emptied afterwards but stays registered.
     */
    public void flushLogActions() {
        if (logActions != null) {
            OperationContext.get().doAutonomousBlock(new ProcedureBlock() {
                @Override
                public void invoke() {
                    for (ScRecs r : logActions.getRecs()) {
                        r.setSes(OperationContext.get().getSessionId().toString());
                        JUnitDAO.get().save(r);
                    }
                    RecordSessionContext.this.getPackage(cache_mgr.class).cache_commit();
                }
            });
            logActions.clearActions();
        }
    }

    public void clearLogActions() {
        if (!inScriptsRecordMode()) return;
        LogActionsTable table = LogActionsTable.getInstance();
        if (logActions != null) {
            logActions.clearActions();
            table.removeLogActions(logActions);
            logActions = null;
        }
        setSessionAttribute(LogActions.ATTRIBUTE_KEY, null);
    }

    /**
     * Numbers come from the executor context counter, not the buffer size: with the counter at "3"
     * the entry gets 4 and the counter becomes "4"; a missing or Null value counts as 0, giving 1.
     */
    public void addLogAction(ScRecs rec){
        if (logActions == null || !inScriptsRecordMode()) return;
        String attrValue = SessionContext.get().getUserContextItem(REC_CTXT_SCMGR_NUM);
        if (attrValue == null || attrValue.equals(Null.toVarchar2())) {
            attrValue = "0";
        }
        Long numAction = new Long(attrValue) + 1;
        rec.setNum(numAction);
        getPackage(executor.class).set_context(new Varchar2(REC_CTXT_SCMGR_NUM), new Varchar2(numAction));
        // Pushes the user context items, including the updated counter, to the current connection.
        uploadUserContextItems(OperationContext.get().getCurrentConnection());
        logActions.addAction(rec);
    }

    private LogActions getLogActions(){
        LogActionsTable table = LogActionsTable.getInstance();
        if (table == null) return null;
        String key = getSessionAttribute(String.class, LogActions.ATTRIBUTE_KEY);
        if (key == null) return null;
        return table.getLogActions(key);
    }

    public Boolean isPauseLogging() {
        return isPauseLogging;
    }

    /**
     * Null is treated as false, so after construction the field is never null.
     */
    public void setIsPauseLogging(Boolean isPauseLogging) {
        if (isPauseLogging == null) isPauseLogging = false;
        this.isPauseLogging = isPauseLogging;
        setSessionAttribute(ATTRIBUTE_IS_PAUSE_LOGGING, isPauseLogging);
    }

    public void pauseLogActions(){
        setIsPauseLogging(true);
    }
    public void resumeLogActions(){
        setIsPauseLogging(false);
    }
}
