/*
 * Handles cancelling a method call. For a constructor with an object id and no savepoint, it first
 * runs the default destructor command. It then always rolls back the savepoint, ends the method
 * frame and ends the execute check for the method and frame. properties must be set, or a
 * BadRequestException is thrown, and success returns 204 No Content.
 */
package ru.fentetec.platform.web.ui.rest.request.method;

import com.google.common.base.Strings;
import com.google.inject.Inject;

import java.sql.SQLException;

import javax.ws.rs.core.Response;

import ru.fentetec.platform.core.container.orm.metamodel.MethodType;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.method.MethodDefaultDestructorCommand;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.exception.BadRequestException;
import ru.fentetec.platform.web.ui.rest.model.link.MethodLink;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;

public class MethodCancelRequest extends MethodRequest<Response> {

	/**
	 * SQL error code from the destructor that is logged as a warning instead of failing the
	 * cancel.
	 */
	public static final int OK_ERRORCODE = 20999;
	private static final ILogger log = Logger.getLogger(MethodCancelRequest.class);
	
	private MethodEndProperties properties;

	@Inject
	private SavepointHelper savepointHelper;

	@Inject
	private MethodEnd methodEnd;
	
	@Inject
	private MethodDefaultDestructorCommand destructorCommand;

	@Override
	protected Response getResponse() throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException, ApplicationException {
		redirect(MethodLink::cancel);
		return cancel();
	}
	
// rest methods processors
	
	public Response cancel() throws ApplicationException, SQLException {
		if (properties == null) {
			throw new BadRequestException(Messages.getString("METHOD_REQUEST_PROPERTIES_NOT_SET"));
		}
		// The destructor runs only for constructors that are simple or called with a collection
		// id, and only when an object id is present.
		if(MethodType.CONSTRUCTOR.equals(getMetaMethod().getMethodType())) {
			if(getMetaMethod().isSimpleConstuctor()||!Strings.isNullOrEmpty(collectionId)){
				if (!Strings.isNullOrEmpty(objectId)) {
					// When a savepoint exists, the destructor is not called and only the rollback
					// below runs.
					if (properties.getSavepoint() == null) {
						try {
						// A commit is requested only when the frame id is exactly "0". A null
						// frame id becomes an empty string and gives false.
						destructorCommand.setCommitRequested(Strings.nullToEmpty(properties.getFrameId()).equals("0"));
						destructorCommand.setClassID(classId);
						destructorCommand.setMethodID(getMetaMethod().getId());
						destructorCommand.setObjectID(objectId);
						destructorCommand.setSessionId(getSessionId());
						getApi().handle(destructorCommand);
						} catch (SQLException e) {
								// Any other SQL error propagates and skips the rollback and end
								// steps below.
								if (e.getErrorCode() != OK_ERRORCODE) {
									throw e;
								} else {
									log.warn(e);
								}
						}
					}
				}
			}
		}
		// This runs for every method type, and also after the destructor has run.
		savepointHelper.rollbackSavepoint(properties.getSavepoint());
		methodEnd.end(properties.getFrameId(), properties.getSavepoint());
		getExecuteChecker().end(getMetaMethod().getId(),properties.getFrameId());

		return Response.noContent().build();
	}

// getters and setters

	public void setProperties(MethodEndProperties properties) {
		this.properties = properties;
	}

	@Override
	protected ObjectLink getSelfLink() {
		// Cancel requests expose no self link.
		return null;
	}
}
