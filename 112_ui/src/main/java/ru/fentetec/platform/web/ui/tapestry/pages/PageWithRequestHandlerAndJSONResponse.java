/*
 * Gives JSON pages the injected request handler as a protected field, which their onActivate
 * implementations call.
 */
package ru.fentetec.platform.web.ui.tapestry.pages;

import org.apache.tapestry5.ioc.annotations.Inject;

import ru.fentetec.platform.web.ui.tapestry.requests.IRequestHandler;

public abstract class PageWithRequestHandlerAndJSONResponse extends BasePageWithJSONResponse {

    @Inject
    protected IRequestHandler requestHandler;

}
