/*
 * Applies the schema through LocalSession and boots the container once for the class. The tests
 * then call AppDiagnosticsServlet.doGet directly with a mocked GET /diag request carrying the md
 * parameter and inspect what the mock response buffered. The assertions check the licence line,
 * which starts in red font, and the text/html Content-Type.
 */
package ru.fentetec.platform.web.diag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.core.container.ContainerBootstrap;
import ru.fentetec.platform.core.container.LocalSession;
import ru.fentetec.platform.web.ServletMocks;

/**
 * /diag: the diagnostics page answers, and its licence check refuses without a licence.
 */
public class AppDiagnosticsServletTest {

    @BeforeClass
    public static void start() {
        LocalSession.applySchema();
        ContainerBootstrap.initalizeContainer();
    }

    @AfterClass
    public static void stop() {
        // Paired with the boot in start; runs once after all tests.
        ContainerBootstrap.shutdownContainer();
    }

    @Test
    public void pageReportsTheRefusedLicence() throws Exception {
        ServletMocks.Response response = get("2");
        String page = response.text();
        // The page text is the failure message, so a failing run shows what the servlet actually
        // rendered.
        assertTrue(page, page.contains("Check license: <font color=\"red\">"));
        assertEquals("text/html", response.headers.get("Content-Type"));
    }

    /**
     * Each call uses a new session on a new context without attributes, and sends no body.
     */
    private static ServletMocks.Response get(String md) throws Exception {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("md", md);
        HttpServletRequest request = ServletMocks.request(
                ServletMocks.session("diag", ServletMocks.context(new HashMap<>())), "GET", "/diag", parameters, null);
        ServletMocks.Response response = new ServletMocks.Response();
        new AppDiagnosticsServlet().doGet(request, response.servletResponse);
        return response;
    }
}
