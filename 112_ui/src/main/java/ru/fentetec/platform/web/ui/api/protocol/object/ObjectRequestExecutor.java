/*
 * Sends the server an unlock command with the clear-all-locks flag set, running it through
 * RequestExecutor with the caller's WebAPI. Any failure is logged with a fixed text and rethrown
 * as a UIException that keeps the original message and cause.
 */
package ru.fentetec.platform.web.ui.api.protocol.object;

import org.apache.log4j.Logger;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.protocol.object.LockDoneResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectsUnlockCommand;
import ru.fentetec.platform.web.ui.api.protocol.RequestExecutor;
import ru.fentetec.platform.web.ui.exceptions.UIException;

public class ObjectRequestExecutor {

    private static final String UNLOCK_OBJECTS_ERROR_TEXT = "Ошибка разблокировки экземпляров";

    private static final Logger LOG = Logger.getLogger(ObjectRequestExecutor.class);

    public static void unlockObjects (WebAPI webAPI) throws UIException{
        try {
            ObjectsUnlockCommand command = new ObjectsUnlockCommand();
            // With this flag the request asks for all locks to be cleared, so no object IDs are
            // put on the command.
            command.setClearAllLocks(true);
            LockDoneResult lockDoneResult = RequestExecutor.execute(command, webAPI);
        } catch (Exception e) {
            LOG.error(UNLOCK_OBJECTS_ERROR_TEXT, e);
            throw new UIException(e.getMessage(), e);
        }
    }

}
