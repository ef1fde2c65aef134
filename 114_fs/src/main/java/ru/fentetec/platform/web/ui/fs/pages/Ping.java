/*
 * A JSON endpoint page that answers through the forms-subsystem handler, using the ping composer's
 * shared instance.
 */
package ru.fentetec.platform.web.ui.fs.pages;

import ru.fentetec.platform.web.ui.fs.responses.PingJSONResponseComposer;
import ru.fentetec.platform.web.ui.tapestry.responses.BaseJSONResponseComposer;

public class Ping extends PageWithFormsSubsystemRequestHandler {

    protected BaseJSONResponseComposer getResponseComposer() {
        return PingJSONResponseComposer.getInstance();
    }

}
