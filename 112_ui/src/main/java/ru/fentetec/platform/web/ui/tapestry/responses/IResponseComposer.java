/*
 * Builds the reply for a request from the servlet request and the application context.
 * RequestHandler returns this reply unless the authenticator already produced one.
 */
package ru.fentetec.platform.web.ui.tapestry.responses;

import javax.servlet.http.HttpServletRequest;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.tapestry.context.IApplicationContext;

public interface IResponseComposer {

	Object compose(HttpServletRequest request, IApplicationContext applicationContext) throws UIException;

}
