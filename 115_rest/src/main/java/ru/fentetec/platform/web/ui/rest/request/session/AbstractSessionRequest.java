/*
 * Returns the logged-in user's name and the session id as LoginInfo, or throws
 * UnauthorizedException when there is no authenticated session. Login subclasses reuse this answer
 * after they authenticate.
 */
package ru.fentetec.platform.web.ui.rest.request.session;

import java.sql.SQLException;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.exception.UnauthorizedException;
import ru.fentetec.platform.web.ui.rest.model.LoginInfo;
import ru.fentetec.platform.web.ui.rest.request.Request;

/**
 * Answers the state of the current session: who is logged in, with the session's id.
 */
public abstract class AbstractSessionRequest extends Request<LoginInfo> {

	@Override
	protected InitSessionLevel getInitializationLevel() {
		// Overrides the light level that Request sets by default, so process records that no
		// session initialization is needed before this response is built.
		return InitSessionLevel.WITHOUT_INITIALIZATION;
	}

	@Override
	protected LoginInfo getResponse() throws InstantiationException, IllegalAccessException, ClassNotFoundException,
			SQLException, ApplicationException {
		SessionContext sessionContext = SessionContext.get();
		// A missing session context and an unauthenticated one both fail the same way, with the
		// AUTHENTICATION_NEEDED message.
		if (sessionContext == null || !sessionContext.isAuthenticated()) {
			throw new UnauthorizedException(Messages.getString("AUTHENTICATION_NEEDED"));
		}
		LoginInfo loginInfo = new LoginInfo();
		loginInfo.setUserName(sessionContext.getAuthenticatedUserName());
		loginInfo.setSessionId(getSessionId());
		loginInfo.addLink(getSelfLink());
		return loginInfo;
	}
}
