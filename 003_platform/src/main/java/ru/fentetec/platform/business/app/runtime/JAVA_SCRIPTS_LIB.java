/*
 * Exposes script recording controls as a Package that application code can call. It covers
 * starting and stopping recording, pausing, resuming, flushing and clearing the action log, moving
 * user context between session and database, and playing a stored script. Recording calls cast the
 * current session context to RecordSessionContext. START_REC and STOP_REC pair each Java-side
 * state change with a call to the database sc_mgr package over the operation's current connection,
 * syncing user context items before and after so both sides see the same values.
 */
package ru.fentetec.platform.business.app.runtime;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.sat.ScriptsCommitMode;
import ru.fentetec.platform.sat.player.Loader;
import ru.fentetec.platform.sat.player.Player;
import ru.fentetec.platform.sat.recorder.RecordSessionContext;

public class JAVA_SCRIPTS_LIB extends Package {
    private static final long serialVersionUID = 1L;

    /**
     * isDoRollback reaches only the database call; the Java-side commit mode comes from isCommit
     * alone.
     */
    public final void START_REC(Boolean isCommit, Boolean isDoRollback, Varchar2 pInfo1, Varchar2 pInfo2) {
        ScriptsCommitMode mode = ScriptsCommitMode.NOT_COMMIT;
        if (isCommit.booleanValue()) {
            mode = ScriptsCommitMode.COMMIT;
        }
        SessionContext sessionContext = SessionContext.get();
        // Runs the support check before the cast on the next line, so an unsupported session gets
        // the RuntimeException from ALLOW_REC rather than a ClassCastException.
        ALLOW_REC();
        ((RecordSessionContext) sessionContext).startRec(mode);
        Connection connection = OperationContext.get().getCurrentConnection();
        // Pushes every user context item to the database and reads them back before
        // sc_mgr.start_rec runs, so the procedure sees the session's current values.
        sessionContext.uploadAllUserContextItems(connection);
        sessionContext.downloadUserContextItems(connection);
        PreparedStatement statement = null;
        try {
            statement = connection.prepareStatement(
                    JDBCUtil.replaceOwner("begin $$$.sc_mgr.start_rec(valmgr.char2bool(?),valmgr.char2bool(?),?,?); end;"));
            statement.setString(1, isCommit.booleanValue() ? "1" : "0");
            statement.setString(2, isDoRollback.booleanValue() ? "1" : "0");
            statement.setString(3, pInfo1.getValue());
            statement.setString(4, pInfo2.getValue());
            statement.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("sc_mgr.start_rec call", e);
        } finally {
            StatementTools.closeStatement(statement);
        }
        // Downloads again so any context items changed by start_rec are reflected in the session.
        sessionContext.downloadUserContextItems(connection);
    }

    public final void STOP_REC() {
        Connection connection = OperationContext.get().getCurrentConnection();
        PreparedStatement statement = null;
        ((RecordSessionContext) SessionContext.get()).stopRec();
        SessionContext.get().uploadAllUserContextItems(connection);
        SessionContext.get().downloadUserContextItems(connection);
        try {
            statement = connection.prepareStatement(JDBCUtil.replaceOwner("begin $$$.sc_mgr.stop_rec; end;"));
            statement.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("sc_mgr.stop_rec call", e);
        } finally {
            StatementTools.closeStatement(statement);
        }
        SessionContext.get().downloadUserContextItems(connection);
    }

    public void PAUSE_REC() {
        ((RecordSessionContext) SessionContext.get()).pauseLogActions();
    }

    public void RESUME_REC() {
        ((RecordSessionContext) SessionContext.get()).resumeLogActions();

    }

    public void FLUSH_REC() {
        ((RecordSessionContext) SessionContext.get()).flushLogActions();
    }

    public void initialize() {

    }

    public void CLEAR_REC() {
        ((RecordSessionContext) SessionContext.get()).clearLogActions();
    }

    public void UPLOAD_CONTEXT() {
        // Uploads through uploadUserContextItems, not the uploadAllUserContextItems used by
        // START_REC and STOP_REC.
        SessionContext.get().uploadUserContextItems(OperationContext.get().getCurrentConnection());
    }

    public void DOWNLOAD_CONTEXT() {
        SessionContext.get().downloadUserContextItems(OperationContext.get().getCurrentConnection());
    }

    public final void RUN_SC(Number scriptId) {
        // The numeric id is passed to Loader.getScript in its string form.
        Player.testRunApp(Loader.getScript(scriptId.toString()));
    }

    /**
     * Guard used by START_REC: passes only when the session context is a RecordSessionContext,
     * otherwise throws a RuntimeException with the message as written.
     */
    public final void ALLOW_REC() throws RuntimeException {
        if (!(SessionContext.get() instanceof RecordSessionContext)) {
            throw new RuntimeException("СП не поддерживает запись теста.");
        }
    }
}
