/*
 * A JSON endpoint page that answers through the forms-subsystem handler, using the form-debug
 * composer's shared instance.
 */
package ru.fentetec.platform.web.ui.fs.pages;

import ru.fentetec.platform.web.ui.fs.responses.FormDebugJSONResponseComposer;
import ru.fentetec.platform.web.ui.tapestry.responses.BaseJSONResponseComposer;

public class FormDebug extends PageWithFormsSubsystemRequestHandler {

    protected BaseJSONResponseComposer getResponseComposer() {
        return FormDebugJSONResponseComposer.getInstance();
    }

}
