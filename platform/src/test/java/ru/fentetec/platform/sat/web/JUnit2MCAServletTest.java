package ru.fentetec.platform.sat.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpSession;

import org.junit.AfterClass;
import org.junit.Test;

import ru.fentetec.platform.core.container.ContainerBootstrap;
import ru.fentetec.platform.core.container.LocalSession;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.sat.player.Player;
import ru.fentetec.platform.sat.web.bean.ProcessBean;
import ru.fentetec.platform.web.ServletMocks;

/**
 * GET /test?scriptID=N plays the stored script N (TestScript, the SAT player) after the login of the
 * test user; without a licence that login is refused, and the servlet answers that the test failed.
 * The form actions forward to the views in /WEB-INF/jsp (recorded here, no JSP engine).
 */
public class JUnit2MCAServletTest {

    @AfterClass
    public static void stop() {
        ContainerBootstrap.shutdownContainer();
    }

    /**
     * In the started back end: the play loads the test framework (DB), whose start leaves the
     * running container as it is.
     */
    @Test
    public void playIsRefusedWithoutLicence() throws Exception {
        LocalSession.applySchema();
        ContainerBootstrap.initalizeContainer();
        long started = ContainerBootstrap.getStartTime();
        CDAContainer databases = CDAContainer.get();
        ServletMocks.Response response = new ServletMocks.Response();
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream stderr = System.err;
        System.setErr(new PrintStream(err, true, StandardCharsets.UTF_8));
        try {
            new JUnit2MCAServlet().service(ServletMocks.request(null, "GET", "/test",
                    Collections.singletonMap("scriptID", "1"), null), response.servletResponse);
        } finally {
            System.setErr(stderr);
        }
        assertEquals("Возникла ошибка при запуске теста 1.", response.text().trim());
        assertTrue(err.toString(StandardCharsets.UTF_8).contains("Checking license failed."));
        assertEquals(started, ContainerBootstrap.getStartTime());
        assertSame(databases, CDAContainer.get());
    }

    /**
     * The player of test.dbi (Core2DbiPlayer) is made on its services, the Hibernate statistics
     * among them, and loads the script as the test user: junit-settings.xml names none, so that
     * login fails.
     */
    @Test
    public void playerIsMadeAndLogsTheTestUserIn() {
        ContainerBootstrap.initalizeContainer();
        assertThrows(CoreRuntimeException.class, () -> Player.testRun(new Varchar2("1")));
    }

    @Test
    public void initShowsInfoAndStartShowsProcess() throws Exception {
        HttpSession session = ServletMocks.session("s", null);
        assertEquals("/WEB-INF/jsp/info.jsp", forward(session, "INIT"));
        assertEquals("/WEB-INF/jsp/process.jsp", forward(session, "START"));
        assertEquals("testing", ((ProcessBean) session.getAttribute("process_bean")).getMessage());
    }

    private static String forward(HttpSession session, String action) throws Exception {
        String[] to = new String[1];
        new JUnit2MCAServlet().service(new HttpServletRequestWrapper(ServletMocks.request(session, "POST", "/test",
                Collections.singletonMap("action", action), null)) {
            @Override
            public RequestDispatcher getRequestDispatcher(String path) {
                return new RequestDispatcher() {
                    public void forward(ServletRequest request, ServletResponse response) {
                        to[0] = path;
                    }

                    public void include(ServletRequest request, ServletResponse response) {
                    }
                };
            }
        }, new ServletMocks.Response().servletResponse);
        return to[0];
    }
}
