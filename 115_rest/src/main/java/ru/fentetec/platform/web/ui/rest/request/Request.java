/*
 * Base for the REST request objects. A resource fills in the parameters through setters and then
 * calls process, which records the required session initialization level with ConnectionService
 * before it runs getResponse. Subclasses supply the response and their self link, and may change
 * the level by overriding getInitializationLevel. They reject bad parameters with the check
 * methods, which throw BadRequestException.
 */
package ru.fentetec.platform.web.ui.rest.request;

import java.sql.SQLException;

import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.exception.BadRequestException;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;

/**
 * One REST request: a resource sets its parameters and calls {@link #process()}, which runs
 * {@link #getResponse()} at the session initialization level the request needs.
 */
public abstract class Request<T> extends AbstractRequestContext {

	protected abstract T getResponse() throws InstantiationException, IllegalAccessException, ClassNotFoundException,
			SQLException, ApplicationException;

	protected abstract ObjectLink getSelfLink();

	/**
	 * Light initialization is used by every subclass that does not override this;
	 * AbstractSessionRequest, for example, overrides it to use none.
	 */
	protected InitSessionLevel getInitializationLevel() {
		return InitSessionLevel.LIGHT_INITIALIZATION;
	}

	public T process() throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException,
			ApplicationException {
		// The level is set before getResponse runs, so the whole of the subclass's response work
		// happens after it is recorded.
		ConnectionService.get().setRequiredInitializationLevel(getInitializationLevel());
		return getResponse();
	}

	/**
	 * An optional parameter may be missing, but not given empty.
	 */
	protected void checkEmptyParameter(String value, String name) {
		// A null value passes, because an optional parameter may be left out; only a value given
		// as an empty string is refused.
		if (value != null && value.isEmpty()) {
			throw new BadRequestException(String.format(Messages.getString("WRONG_PARAMETER_VALUE"), name, value));
		}
	}

	protected void checkNullOrEmptyParameter(String value, String name) {
		// Refuses a missing value as well as an empty one. A blank string such as " " still
		// passes, because only isEmpty is checked.
		if (value == null || value.isEmpty()) {
			throw new BadRequestException(String.format(Messages.getString("WRONG_PARAMETER_VALUE"), name, value));
		}
	}

	protected void checkNullParameter(Object value, String name) {
		if (value == null) {
			throw new BadRequestException(String.format(Messages.getString("WRONG_PARAMETER_VALUE"), name, null));
		}
	}
}
