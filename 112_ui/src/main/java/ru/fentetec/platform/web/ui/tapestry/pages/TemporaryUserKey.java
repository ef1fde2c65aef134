/*
 * Page that answers in JSON through the shared TemporaryUserKeyJSONResponseComposer. Its inherited
 * activation passes no authenticator to the request handler.
 */
package ru.fentetec.platform.web.ui.tapestry.pages;

import ru.fentetec.platform.web.ui.tapestry.responses.BaseJSONResponseComposer;
import ru.fentetec.platform.web.ui.tapestry.responses.TemporaryUserKeyJSONResponseComposer;

public class TemporaryUserKey extends PageWithJSONResponse {
    @Override
    protected BaseJSONResponseComposer getResponseComposer() {
        return TemporaryUserKeyJSONResponseComposer.getInstance();
    }
}
