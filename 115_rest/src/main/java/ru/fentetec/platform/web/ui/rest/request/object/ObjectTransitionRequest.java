/*
 * Runs one state transition of a class on a list of its objects. getResponse checks the ids,
 * resolves the transition by classId and shortName, locks every object, applies the transition to
 * each object in turn, then unlocks. Each step goes through getApi().handle with an injected
 * command object that is refilled before use. If the transition step fails with an
 * ApplicationException or RuntimeException, the unlock command is sent before the error
 * propagates; a successful run answers with an empty 200 OK.
 */
package ru.fentetec.platform.web.ui.rest.request.object;

import com.google.common.base.Strings;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.core.Response;

import ru.fentetec.platform.core.container.orm.metamodel.MetaTransition;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.misc.ObjectStateChangeCommand;
import ru.fentetec.platform.web.api.protocol.object.LockResult;
import ru.fentetec.platform.web.api.protocol.object.ObjectInfo;
import ru.fentetec.platform.web.api.protocol.object.ObjectsLockCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectsUnlockCommand;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.exception.BadRequestException;
import ru.fentetec.platform.web.ui.rest.exception.InternalServerErrorException;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.request.ModelRequest;

/**
 * Запрос на совершение перехода для объекта или нескольких объектов.
 */
public class ObjectTransitionRequest extends ModelRequest<Response> {
    private static final ILogger log = Logger.getLogger(ObjectTransitionRequest.class);

    @Inject private ObjectsLockCommand objectsLockCommand;
    @Inject private ObjectStateChangeCommand objectStateChangeCommand;
    @Inject private ObjectsUnlockCommand objectsUnlockCommand;

    /**
     * Ids of the objects to change, all taken to belong to classId; a null or empty list fails the
     * request with a bad-request error.
     */
    private List<String> objectIds;

    @Override
    protected Response getResponse() throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException, ApplicationException {
        if (objectIds == null || objectIds.isEmpty()) {
            throw new BadRequestException(Messages.getString("OBJECT_ID_NOT_SET"));
        }

        MetaTransition transition = metaModel.getTransition(classId, shortName);

        // A lock failure throws here, before any object changes state.
        lockObjects();
        makeTransition(transition);
        unlockObjects();

        return Response.ok().build();
    }

    /**
     * No self link is built for this response.
     */
    @Override
    protected ObjectLink getSelfLink() {
        return null;
    }

    private void lockObjects() throws ApplicationException, SQLException {
        objectsLockCommand.setSessionId(getSessionId());
        // One ObjectInfo per id, all with classId, so every object is locked by a single command.
        final List<ObjectInfo> objects = objectIds.stream().map(id -> {
            final ObjectInfo object = new ObjectInfo();
            object.setClassID(classId);
            object.setObjectID(id);
            return object;
        }).collect(Collectors.toList());
        objectsLockCommand.setObjects(objects);
        // A null result counts as success; a non-empty failure message is logged and raised as an
        // internal server error.
        final LockResult lockResult = getApi().handle(objectsLockCommand);
        // In case of lock is already set or lock if failed, result contains error message
        if (lockResult != null && !Strings.isNullOrEmpty(lockResult.getFailureMessage())) {
            log.error(lockResult.getFailureMessage());
            throw new InternalServerErrorException(lockResult.getFailureMessage());
        }
    }

    private void makeTransition(MetaTransition transition) throws ApplicationException, SQLException {
        try {
            // The same command object is refilled for each id and asks for a commit on every call,
            // so objects change one at a time.
            for (final String objectId : objectIds) {
                objectStateChangeCommand.setClassID(classId);
                objectStateChangeCommand.setSessionId(getSessionId());
                objectStateChangeCommand.setCommitRequested(true);
                objectStateChangeCommand.setObjectID(objectId);

                // The target state is set only when the transition defines a final state.
                if (transition.getFinalState() != null) {
                    objectStateChangeCommand.setTargetState(transition.getFinalState().getStateId());
                }
                objectStateChangeCommand.setTransitionMethodShortName(transition.getTransitionMethodShortName());
                getApi().handle(objectStateChangeCommand);
            }
        } catch (ApplicationException e) {
            unlockObjects();
            throw new ApplicationException(e.getMessage(), e);
        } catch (RuntimeException e) {
            unlockObjects();
            throw e;
        }
    }

    private void unlockObjects() throws ApplicationException, SQLException {
        objectsUnlockCommand.setSessionId(getSessionId());
        // No object list is set here; the command carries only the session id and the clear-all
        // flag.
        objectsUnlockCommand.setClearAllLocks(true);
        getApi().handle(objectsUnlockCommand);
    }

    public void setObjectIds(List<String> objectIds) {
        this.objectIds = objectIds;
    }
}
