/*
 * A JSON endpoint page that answers through the forms-subsystem handler, using the user-name
 * composer's shared instance.
 */
package ru.fentetec.platform.web.ui.fs.pages;

import ru.fentetec.platform.web.ui.fs.responses.UserNameJSONResponseComposer;
import ru.fentetec.platform.web.ui.tapestry.responses.BaseJSONResponseComposer;

public class UserName extends PageWithFormsSubsystemRequestHandler {
    protected BaseJSONResponseComposer getResponseComposer() {
        return UserNameJSONResponseComposer.getInstance();
    }
}
