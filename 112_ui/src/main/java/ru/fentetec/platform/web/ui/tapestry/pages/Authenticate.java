/*
 * Login page that answers in JSON. The inherited onActivate gives the request handler a
 * LoginAuthenticator and the shared AuthenticateJSONResponseComposer instance.
 */
package ru.fentetec.platform.web.ui.tapestry.pages;

import javax.servlet.http.HttpServletRequest;

import org.apache.tapestry5.ioc.annotations.Inject;

import ru.fentetec.platform.web.ui.tapestry.authentication.IAuthenticator;
import ru.fentetec.platform.web.ui.tapestry.authentication.LoginAuthenticator;
import ru.fentetec.platform.web.ui.tapestry.context.IApplicationContext;
import ru.fentetec.platform.web.ui.tapestry.responses.AuthenticateJSONResponseComposer;
import ru.fentetec.platform.web.ui.tapestry.responses.BaseJSONResponseComposer;

public class Authenticate extends PageWithJSONResponseAndAuthenticator {

    @Inject
    private HttpServletRequest request;

    @Inject
    private IApplicationContext applicationContext;

    @Override
    protected IAuthenticator getAuthenticator() {
        // A new authenticator is built on every activation because it takes the injected servlet
        // request and application context of the current page as constructor arguments.
        return new LoginAuthenticator(request, applicationContext);
    }

    @Override
    protected BaseJSONResponseComposer getResponseComposer() {
        return AuthenticateJSONResponseComposer.getInstance();
    }
}
