/*
 * Supplies the WebAPI held by the WebAPIContainer stored in the servlet context, reaches it
 * through the injected HttpServletRequest, and caches it for as long as this request-scoped
 * provider lives.
 */
package ru.fentetec.platform.web.ui.rest.guice;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.WebAPIContainer;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.exception.InternalServerErrorException;

@RequestScoped
public class WebApiProvider implements Provider<WebAPI> {
    private static final ILogger log = Logger.getLogger(WebApiProvider.class);

    @Inject
    private HttpServletRequest servletRequest;
    private WebAPI webAPI;

    @Override
    public WebAPI get() {
        if (webAPI != null) {
            return webAPI;
        }

        ServletContext ctx = servletRequest.getServletContext();
        try {
            // getWebAPI() may throw ServletException, which is logged and rethrown as
            // InternalServerErrorException. webAPI then stays null, so a later call tries again.
            webAPI = ((WebAPIContainer) ctx.getAttribute(WebAPIContainer.CONTEXT_ATTRIBUTE)).getWebAPI();
        } catch (ServletException e) {
            log.error(e.getMessage(), e);
            throw new InternalServerErrorException(e);
        }

        // A container that returns null is treated as an error too, so get() never hands back
        // null.
        if (webAPI == null) {
            log.error(Messages.getString("WEB_API_GET_ERROR"));
            throw new InternalServerErrorException(Messages.getString("WEB_API_GET_ERROR"));
        }

        return webAPI;
    }
}
