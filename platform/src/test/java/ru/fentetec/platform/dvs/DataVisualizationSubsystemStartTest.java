package ru.fentetec.platform.dvs;

import static org.junit.Assert.assertEquals;

import org.apache.tapestry5.json.JSONObject;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.Test;

import ru.fentetec.platform.web.admin.TapestryServer;
import ru.fentetec.platform.web.ui.dvs.services.DataVisualizationSubsystemFilter;

/**
 * /dvs/login as the first request after a start: the login names its after-login page before any dvs page
 * was requested, and the session context finds that page's access information. A class of its own, so that
 * its JVM (surefire forks one per class) has loaded no page before.
 */
public class DataVisualizationSubsystemStartTest {

    @Test
    public void loginAfterStartFindsTheAccessInformationOfItsPage() throws Exception {
        TapestryServer server = new TapestryServer(DataVisualizationSubsystemFilter.class, "DataVisualizationSubsystem", "/dvs");
        server.context.addServlet(new ServletHolder(new DataVisualizationSubsystemTest.BehindLicence()), "/behind-licence");
        try {
            assertEquals(200, server.open("/ctx/behind-licence", null).getResponseCode());
            // the session context's check of the page the login names (LoginAuthenticator and the JSON
            // pages call it) finds the page: /dvs/login's after-login page (INC_BROWSER, passed in this
            // session) goes on to the business view, Dashboard's (INC_NAV) to its sensor counter, neither of
            // which this database holds
            assertEquals("Элемент не существует", errorText(server, "indirectdashboardintermediate"));
            assertEquals("Отсутствует доступ к приложению \"Example-Подсистема визуализации данных\"",
                    errorText(server, "dashboardintermediate"));
        } finally {
            server.stop();
        }
    }

    private static String errorText(TapestryServer server, String page) throws Exception {
        return new JSONObject(TapestryServer.read(server.open("/ctx/dvs/dashboards", "page=" + page))).getString("errorText");
    }
}
