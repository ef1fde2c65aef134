/*
 * A JSON endpoint page whose activation goes through the forms-subsystem handler, using the
 * form-reopen composer's shared instance.
 */
package ru.fentetec.platform.web.ui.fs.pages;

import ru.fentetec.platform.web.ui.fs.responses.FormReopenJSONResponseComposer;
import ru.fentetec.platform.web.ui.tapestry.responses.BaseJSONResponseComposer;

public class FormReopen extends PageWithFormsSubsystemRequestHandler {

    protected BaseJSONResponseComposer getResponseComposer() {
        return FormReopenJSONResponseComposer.getInstance();
    }

}
