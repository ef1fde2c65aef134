/*
 * Deletes dashboards and answers with JSON through PageWithJSONResponse, with the composer
 * supplied by DeleteDashboardJSONResponseComposer.getInstance.
 */
package ru.fentetec.platform.web.ui.dvs.pages;

import ru.fentetec.platform.web.ui.dvs.responses.DeleteDashboardJSONResponseComposer;
import ru.fentetec.platform.web.ui.tapestry.pages.PageWithJSONResponse;
import ru.fentetec.platform.web.ui.tapestry.responses.BaseJSONResponseComposer;

/**
 * {@link DeleteDashboard} is
 * <br>As a service</br>
 * <p/>
 * Delete dashboards.
 */
public class DeleteDashboard extends PageWithJSONResponse {
    protected BaseJSONResponseComposer getResponseComposer() {
        return DeleteDashboardJSONResponseComposer.getInstance();
    }
}
