/*
 * On activation the request handler gets both an authenticator and a composer chosen by the
 * subclass. Both factory methods are called again on every activation.
 */
package ru.fentetec.platform.web.ui.tapestry.pages;

import ru.fentetec.platform.web.ui.tapestry.authentication.IAuthenticator;

public abstract class PageWithJSONResponseAndAuthenticator extends PageWithRequestHandlerAndJSONResponse {

    @Override
    public Object onActivate() {
        return requestHandler.handleWithJSONResponse(this, getAuthenticator(), getResponseComposer());
    }

    protected abstract IAuthenticator getAuthenticator();
}
