/*
 * A base class for JSON endpoint pages. On activation it passes the page and the subclass's
 * response composer to the injected forms-subsystem handler and returns that handler's result.
 */
package ru.fentetec.platform.web.ui.fs.pages;

import org.apache.tapestry5.ioc.annotations.Inject;

import ru.fentetec.platform.web.ui.fs.requests.FormsSubsystemRequestHandler;
import ru.fentetec.platform.web.ui.tapestry.pages.BasePageWithJSONResponse;

public abstract class PageWithFormsSubsystemRequestHandler extends BasePageWithJSONResponse {

    @Inject
    private FormsSubsystemRequestHandler requestHandler;

    public Object onActivate() {
        return requestHandler.handle(this, getResponseComposer());
    }

}
