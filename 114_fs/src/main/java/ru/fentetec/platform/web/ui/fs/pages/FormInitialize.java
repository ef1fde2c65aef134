/*
 * A JSON endpoint page whose activation goes through the forms-subsystem handler, using the
 * form-initialize composer's shared instance.
 */
package ru.fentetec.platform.web.ui.fs.pages;

import ru.fentetec.platform.web.ui.fs.responses.FormInitializeJSONResponseComposer;
import ru.fentetec.platform.web.ui.tapestry.responses.BaseJSONResponseComposer;

public class FormInitialize extends PageWithFormsSubsystemRequestHandler {

    protected BaseJSONResponseComposer getResponseComposer() {
        return FormInitializeJSONResponseComposer.getInstance();
    }

}
