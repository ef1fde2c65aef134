/*
 * Entry points that run a request for an activated page through an authenticator and a response
 * composer. The overloads differ in whether the caller supplies the authenticator and in the
 * composer type they accept.
 */
package ru.fentetec.platform.web.ui.tapestry.requests;

import ru.fentetec.platform.web.ui.tapestry.authentication.IAuthenticator;
import ru.fentetec.platform.web.ui.tapestry.responses.BaseJSONResponseComposer;
import ru.fentetec.platform.web.ui.tapestry.responses.IResponseComposer;

public interface IRequestHandler {

	/**
	 * RequestHandler rethrows any failure from this path as a RuntimeException. The JSON variants
	 * instead turn failures into error responses.
	 */
	Object handleWithNULLResponse(Object activatedPage, IAuthenticator authenticator) throws RuntimeException;

	Object handleWithJSONResponse(Object activatedPage, BaseJSONResponseComposer responseComposer);

	Object handleWithJSONResponse(
			Object activatedPage,
			IAuthenticator authenticator,
			BaseJSONResponseComposer responseComposer);

	Object handleWithPotentiallyJSONResponse(Object activatedPage, IResponseComposer responseComposer);

}
