package ru.fentetec.platform.web.ui.dvs.pages;

import ru.fentetec.platform.web.ui.dvs.responses.DashboardsJSONResponseComposer;
import ru.fentetec.platform.web.ui.tapestry.pages.PageWithJSONResponse;
import ru.fentetec.platform.web.ui.tapestry.responses.BaseJSONResponseComposer;

/**
 * {@link Dashboards} is
 * <br>As a service</br>
 * <p/>
 * Output list of dashboards.
 */
public class Dashboards extends PageWithJSONResponse {
    /**
     * A new composer is created on each call, so no composer instance is reused across requests.
     */
    protected BaseJSONResponseComposer getResponseComposer() {
        return new DashboardsJSONResponseComposer();
    }
}
