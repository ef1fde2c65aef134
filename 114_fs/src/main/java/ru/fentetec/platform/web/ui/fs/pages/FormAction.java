/*
 * A JSON endpoint page whose activation goes through the forms-subsystem handler, using the
 * form-action composer's shared instance.
 */
package ru.fentetec.platform.web.ui.fs.pages;

import ru.fentetec.platform.web.ui.fs.responses.FormActionJSONResponseComposer;
import ru.fentetec.platform.web.ui.tapestry.responses.BaseJSONResponseComposer;

public class FormAction extends PageWithFormsSubsystemRequestHandler {
    protected BaseJSONResponseComposer getResponseComposer() {
        return FormActionJSONResponseComposer.getInstance();
    }
}
