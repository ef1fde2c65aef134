package ru.fentetec.platform.web.ui.rest.request;

import java.sql.SQLException;

import com.google.common.base.Strings;
import com.google.inject.Inject;
import com.google.inject.Provider;

import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.object.ObjectClassCommand;
import ru.fentetec.platform.web.api.protocol.object.ObjectClassResult;
import ru.fentetec.platform.web.ui.rest.exception.InternalServerErrorException;

/**
 * Finds the actual class of an object through the Web API.
 */
public class ObjectClassGetter extends AbstractRequestContext {

	@Inject
	private Provider<ObjectClassCommand> commandProvider;

	/**
	 * Without an object id the class id is returned as it is. With keepClassOnEmpty the class id is
	 * kept when the Web API names no class.
	 */
	public String checkObjectClassId(String classId, String objectId, boolean keepClassOnEmpty) {
		if (Strings.isNullOrEmpty(objectId)) {
			return classId;
		}
		ObjectClassCommand command = commandProvider.get();
		command.setSessionId(getSessionId());
		command.setObjectID(objectId);
		command.setBaseClassID(classId);
		try {
			ObjectClassResult result = getApi().handle(command);
			String objectClassId = result != null ? result.getClassID() : null;
			if (Strings.isNullOrEmpty(objectClassId) && keepClassOnEmpty) {
				return classId;
			}
			return objectClassId;
		} catch (ApplicationException | SQLException e) {
			throw new InternalServerErrorException(e);
		}
	}
}
