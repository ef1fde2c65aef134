/*
 * Closes a method frame. It deletes the savepoint first, then sends an unlock command when there
 * is no savepoint or the frame is "0", and finally sends the method end command for the frame. An
 * SQLException in the first step and an IllegalArgumentException from the end command are rethrown
 * as BadRequestException.
 */
package ru.fentetec.platform.web.ui.rest.request.method;

import com.google.common.base.Strings;
import com.google.inject.Inject;

import java.sql.SQLException;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.method.MethodEndCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectsUnlockCommand;
import ru.fentetec.platform.web.ui.rest.exception.BadRequestException;
import ru.fentetec.platform.web.ui.rest.request.AbstractRequestContext;

public class MethodEnd extends AbstractRequestContext {

    private static final ILogger log = Logger.getLogger(MethodEnd.class);


    @Inject
    private SavepointHelper savepointHelper;

    @Inject
    private MethodEndCommand methodEndCommand;

    @Inject
    private ObjectsUnlockCommand unlockCommand;

    /**
     * An empty or null frame id makes this a no-op.
     */
    public void end(String frameId, Integer savepoint) throws ApplicationException {

        if (Strings.isNullOrEmpty(frameId)) {
            return;
        }

        try {
            savepointHelper.deleteSavepoint(savepoint);

            // Frame "5" with no savepoint releases locks for the session without clearing all of
            // them; frame "0" unlocks and clears all locks, whether or not a savepoint is given.
            if (savepoint == null || "0".equals(frameId)) {
                unlockCommand.setClearAllLocks("0".equals(frameId));
                unlockCommand.setSessionId(getSessionId());
                getApi().handle(unlockCommand);
            }
        } catch (SQLException e) {
            log.error(e);
            throw new BadRequestException(e);
        }

        methodEndCommand.setFrameID(frameId);
        methodEndCommand.setSessionId(getSessionId());

        // Only IllegalArgumentException is wrapped; an ApplicationException from the end command
        // propagates as is.
        try {
            getApi().handle(methodEndCommand);
        } catch (IllegalArgumentException e) {
            log.error(e);
            throw new BadRequestException(e);
        }
    }
}
