package ru.fentetec.platform.web.ui.rest.request.session;

import ru.fentetec.platform.web.ui.rest.model.link.SessionLink;
import ru.fentetec.platform.web.ui.rest.security.IAuthentication;

/**
 * A login: the subclass authenticates the request with its authentication, then the session is
 * answered as by a session-info request.
 */
public abstract class AbstractLoginRequest<A extends IAuthentication> extends AbstractSessionRequest {

	protected final A authentication;
	protected final SessionLink sessionLink;

	protected AbstractLoginRequest(A authentication, SessionLink sessionLink) {
		this.authentication = authentication;
		this.sessionLink = sessionLink;
	}
}
