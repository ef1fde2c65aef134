package ru.fentetec.platform.web.ui.dvs.pages;

import ru.fentetec.platform.web.ui.dvs.responses.DashboardSaverJSONResponseComposer;
import ru.fentetec.platform.web.ui.tapestry.pages.PageWithJSONResponse;
import ru.fentetec.platform.web.ui.tapestry.responses.BaseJSONResponseComposer;

/**
 * {@link DashboardSaver} is
 * <br>As a service</br>
 * <p/>
 * Save a dashboard and return the result as a JSON-object.
 */
public class DashboardSaver extends PageWithJSONResponse {
    /**
     * The JSON for saving a dashboard is built entirely by the composer that getInstance returns.
     */
    protected BaseJSONResponseComposer getResponseComposer() {
        return DashboardSaverJSONResponseComposer.getInstance();
    }
}
