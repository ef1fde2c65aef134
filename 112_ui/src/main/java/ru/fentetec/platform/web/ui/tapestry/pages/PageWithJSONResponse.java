/*
 * On activation the request handler gets only the subclass's response composer; no authenticator
 * is passed.
 */
package ru.fentetec.platform.web.ui.tapestry.pages;

public abstract class PageWithJSONResponse extends PageWithRequestHandlerAndJSONResponse {

    @Override
    public Object onActivate() {
        return requestHandler.handleWithJSONResponse(this, getResponseComposer());
    }
}
