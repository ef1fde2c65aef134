/*
 * A JSON endpoint page that answers through the forms-subsystem handler, using the startup
 * composer's shared instance.
 */
package ru.fentetec.platform.web.ui.fs.pages;

import ru.fentetec.platform.web.ui.fs.responses.StartupJSONResponseComposer;
import ru.fentetec.platform.web.ui.tapestry.responses.BaseJSONResponseComposer;

public class Startup extends PageWithFormsSubsystemRequestHandler {
    protected BaseJSONResponseComposer getResponseComposer() {
        return StartupJSONResponseComposer.getInstance();
    }
}
