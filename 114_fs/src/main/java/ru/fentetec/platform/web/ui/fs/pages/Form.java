/*
 * A JSON endpoint page whose activation goes through the forms-subsystem handler, using the form
 * composer's shared instance.
 */
package ru.fentetec.platform.web.ui.fs.pages;

import ru.fentetec.platform.web.ui.fs.responses.FormJSONResponseComposer;
import ru.fentetec.platform.web.ui.tapestry.responses.BaseJSONResponseComposer;

public class Form extends PageWithFormsSubsystemRequestHandler {
    protected BaseJSONResponseComposer getResponseComposer() {
        return FormJSONResponseComposer.getInstance();
    }
}
