/*
 * A JSON endpoint page that answers through the forms-subsystem handler, using the page-info
 * composer's shared instance.
 */
package ru.fentetec.platform.web.ui.fs.pages;

import ru.fentetec.platform.web.ui.fs.responses.PageInfoJSONResponseComposer;
import ru.fentetec.platform.web.ui.tapestry.responses.BaseJSONResponseComposer;

public class PageInfo extends PageWithFormsSubsystemRequestHandler {

    protected BaseJSONResponseComposer getResponseComposer() {
        return PageInfoJSONResponseComposer.getInstance();
    }

}
