/*
 * Resets the session's method state in four steps. It rolls back pending changes without unlocking
 * objects, rolls back the savepoint with a null id, ends every frame on the method stack starting
 * from the current one, and clears the executed-method flags. It answers with 204 No Content.
 */
package ru.fentetec.platform.web.ui.rest.request.method;

import com.google.common.base.Strings;
import com.google.inject.Inject;

import java.sql.SQLException;

import javax.ws.rs.core.Response;

import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.method.ChangesRollbackCommand;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.request.SessionHelper;

public class MethodResetRequest extends MethodRequest<Response> {
	@Inject
	private SavepointHelper savepointHelper;
	@Inject
	private MethodEnd methodEnd;
	@Inject
	private ChangesRollbackCommand changesRollbackCommand;
	@Inject
	private SessionHelper sessionHelper;

	@Override
	protected Response getResponse() throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException, ApplicationException {
		changesRollbackCommand.setSessionId(getSessionId());
		changesRollbackCommand.setUnlockObjects(false);
		getApi().handle(changesRollbackCommand);

		savepointHelper.rollbackSavepoint(null);

		if (sessionHelper.getMethodStack() != null) {
			String currentFrame = sessionHelper.getMethodStack().getCurrentFrame();
			// Relies on methodEnd.end removing the current frame; the loop stops once the stack
			// reports no current frame.
			while (!Strings.isNullOrEmpty(currentFrame)) {
				methodEnd.end(currentFrame, null);
				currentFrame = sessionHelper.getMethodStack().getCurrentFrame();
			}
		}

		getExecuteChecker().reset();

		return Response.noContent().build();
	}

	@Override
	protected ObjectLink getSelfLink() {
		return null;
	}
}
