/*
 * Session context that tracks whether the session is recording or playing scripts, and whether
 * that work may commit. setBackend writes both modes to session attributes and the constructor
 * reads them back, so a context rebuilt for the same session resumes the stored state. start and
 * stop are the only methods here that change the mode, and each persists the change. Long
 * transactions are created as ScriptsTransaction, whose isActive depends on the current session's
 * commit mode, so hasLongTransaction uses the raw isActiveNav instead.
 */
package ru.fentetec.platform.sat;

import java.sql.Connection;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import ru.fentetec.platform.core.container.ContextBackend;
import ru.fentetec.platform.core.container.LongTransaction;
import ru.fentetec.platform.core.container.LongTransactionTable;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.ConnectionContext;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.dao.SysContextAttribute;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class ScriptsSessionContext extends SessionContext {
    private static final ILogger LOG = Logger.getLogger(ScriptsSessionContext.class);
    /**
     * Supplies ScriptsTransaction instances to LongTransactionTable when initLongTransaction runs.
     */
    private static final LongTransaction.Factory<ScriptsTransaction> TRANSACTION_FACTORY = new LongTransaction.Factory<ScriptsTransaction>() {
        @Override
        public ScriptsTransaction createLongTransaction(String key) {
            return new ScriptsTransaction(key);
        }
    };

    private ScriptsMode mode;
    private ScriptsCommitMode commitMode;

    protected ScriptsSessionContext(ContextBackend backend, String httpSessionId) {
        super(backend, httpSessionId);
        // A missing attribute makes the mode fall back to NONE; commitMode has no default and may
        // stay null.
        this.mode = getSessionAttribute(ScriptsMode.class, ScriptsMode.ATTRIBUTE_KEY);
        if (mode == null) {
            mode = ScriptsMode.NONE;
        }
        this.commitMode = getSessionAttribute(ScriptsCommitMode.class, ScriptsCommitMode.ATTRIBUTE_KEY);
    }


    public ScriptsCommitMode getCommitMode() {
        return commitMode;
    }

    public void setCommitMode(ScriptsCommitMode commitMode) {
        this.commitMode = commitMode;
    }

    @Override
    protected void initLongTransaction() {
        this.longTransaction = LongTransactionTable.getInstance().createLongTransaction(TRANSACTION_FACTORY);
    }

    @Override
    public boolean hasLongTransaction() {
        // Uses isActiveNav because ScriptsTransaction.isActive also reports true whenever the
        // commit mode is NOT_COMMIT.
        return longTransaction != null && ((ScriptsTransaction) longTransaction).isActiveNav();
    }

    /**
     * Rejects NONE, which only stop sets. Only NOT_COMMIT runs checkLongTransaction and logs the
     * transaction key; COMMIT skips both.
     */
    protected void start(ScriptsMode mode, ScriptsCommitMode commitMode) {
        if (mode == ScriptsMode.NONE) {
            throw new IllegalArgumentException("Invalid scriptsMode = " + mode.toString());
        }
        if (commitMode == ScriptsCommitMode.NOT_COMMIT) {
            checkLongTransaction();
            LOG.info("start scriptsTransaction : key = " + longTransaction.getKey());
        }
        this.mode = mode;
        this.commitMode = commitMode;
        setBackend();
    }

    protected void stop() {
        // Stopping a session already in NONE returns at once, so repeated calls change nothing.
        if (mode == ScriptsMode.NONE) {
            return;
        }
        ScriptsTransaction tr = (ScriptsTransaction) longTransaction;
        if (tr != null && commitMode == ScriptsCommitMode.NOT_COMMIT) {
            LOG.info("end scriptsTransaction :  key = " + tr.getKey());
        }
        this.mode = ScriptsMode.NONE;
        this.commitMode = null;
        // Persists NONE and a null commit mode so later contexts for this session start idle.
        setBackend();
        LOG.info("stop ScriptsSession");
    }

    private void setBackend() {
        setSessionAttribute(ScriptsMode.ATTRIBUTE_KEY, mode);
        setSessionAttribute(ScriptsCommitMode.ATTRIBUTE_KEY, commitMode);
    }

    public boolean inScriptsMode() {
        return mode != ScriptsMode.NONE;
    }

    /**
     * Commits are allowed outside scripting or in COMMIT mode; for example, RECORD with NOT_COMMIT
     * gives false, and so does PLAY with a null commit mode.
     */
    public boolean getCommitAllowed() {
        return mode == ScriptsMode.NONE || commitMode == ScriptsCommitMode.COMMIT;
    }

    public boolean inScriptsPlayMode() {
        return mode == ScriptsMode.PLAY;
    }

    public boolean inScriptsRecordMode() {
        return mode == ScriptsMode.RECORD;
    }

    public void uploadMTUserContextItems(Connection connection, Set<String> sysContextMTAttributes) {
        // Does nothing when the connection does not unwrap to a ConnectionContext; otherwise it
        // uploads only the filtered attributes, passing true as upload's second argument.
        ConnectionService.unwrap(connection, ConnectionContext.class)
                .ifPresent(c -> c.upload(getMTSysContextAttributes(sysContextMTAttributes), true));
    }

    private Map<String, SysContextAttribute> getMTSysContextAttributes(Set<String> sysContextMTAttributes) {
        // Keeps system context entries whose key is in the given set; Collectors.toMap throws
        // NullPointerException if a kept entry has a null value.
        return getSysContext().entrySet().stream().filter(map -> sysContextMTAttributes.contains(map.getKey()))
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
    }
}
