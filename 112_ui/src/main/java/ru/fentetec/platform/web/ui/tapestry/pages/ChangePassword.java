/*
 * Password-change page that answers in JSON through the shared ChangePasswordJSONResponseComposer.
 * It uses the NoCheckAuthenticator supplied by its base class.
 */
package ru.fentetec.platform.web.ui.tapestry.pages;

import ru.fentetec.platform.web.ui.tapestry.responses.BaseJSONResponseComposer;
import ru.fentetec.platform.web.ui.tapestry.responses.ChangePasswordJSONResponseComposer;

public class ChangePassword extends PageWithJSONResponseAndNoCheckAuthenticator {
    @Override
    protected BaseJSONResponseComposer getResponseComposer() {
        return ChangePasswordJSONResponseComposer.getInstance();
    }
}
