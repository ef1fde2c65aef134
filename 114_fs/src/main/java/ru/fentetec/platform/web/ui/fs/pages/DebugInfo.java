/*
 * A JSON endpoint page that answers through the forms-subsystem handler, using the debug-info
 * composer's shared instance.
 */
package ru.fentetec.platform.web.ui.fs.pages;

import ru.fentetec.platform.web.ui.fs.responses.DebugInfoJSONResponseComposer;
import ru.fentetec.platform.web.ui.tapestry.responses.BaseJSONResponseComposer;

public class DebugInfo extends PageWithFormsSubsystemRequestHandler {
    protected BaseJSONResponseComposer getResponseComposer() {
        return DebugInfoJSONResponseComposer.getInstance();
    }
}
