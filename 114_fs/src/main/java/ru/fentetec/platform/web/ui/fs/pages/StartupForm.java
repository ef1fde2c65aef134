/*
 * A JSON endpoint page whose activation goes through the forms-subsystem handler, using the
 * startup-form composer's shared instance.
 */
package ru.fentetec.platform.web.ui.fs.pages;

import ru.fentetec.platform.web.ui.fs.responses.StartupFormJSONResponseComposer;
import ru.fentetec.platform.web.ui.tapestry.responses.BaseJSONResponseComposer;

public class StartupForm extends PageWithFormsSubsystemRequestHandler {
    protected BaseJSONResponseComposer getResponseComposer() {
        return StartupFormJSONResponseComposer.getInstance();
    }
}
