/*
 * Base for logout pages. On activation it passes the logout authenticator to the request handler,
 * which sends no response body. Any Exception is logged and swallowed, and the method then returns
 * the subclass's login page name, so Tapestry redirects there even when logout failed.
 */
package ru.fentetec.platform.web.ui.tapestry.pages;

import org.apache.log4j.Logger;
import org.apache.tapestry5.ioc.annotations.Inject;

import ru.fentetec.platform.web.ui.tapestry.authentication.LogoutAuthenticator;
import ru.fentetec.platform.web.ui.tapestry.requests.IRequestHandler;

public abstract class BaseLogout {
    private static final Logger LOG = Logger.getLogger(BaseLogout.class);

    @Inject
    private IRequestHandler requestHandler;

    public String onActivate() {
        try {
            requestHandler.handleWithNULLResponse(this, LogoutAuthenticator.getInstance());
        } catch (Exception e) {
            LOG.error("Ошибка закрытия сессии", e);
        }

        return getLoginPage();
    }

    protected abstract String getLoginPage();
}
