/*
 * Each test installs its own container settings with GlobalSettings.initalize, then posts
 * action=login with user and pass to LocalFileBrowserServlet.doPost on a fresh session and returns
 * that session. The session's authenticated attribute is the outcome: "1" after a login with the
 * configured pair, null when the settings name no user or password. The response is thrown away;
 * only session state is checked.
 */
package ru.fentetec.platform.web.fio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.HttpSession;

import org.junit.Test;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.web.ServletMocks;

/**
 * The login of the local file browser takes the user and password of the container settings
 * fio.browser.user and fio.browser.password; without them nobody logs in.
 */
public class LocalFileBrowserServletTest {

    private static HttpSession login(Properties settings, String user, String pass) throws Exception {
        // Settings are global, so each call replaces whatever an earlier test installed, and the
        // tests do not depend on their order.
        GlobalSettings.initalize(settings);
        HttpSession session = ServletMocks.session("lfb", ServletMocks.context(new HashMap<>()));
        Map<String, String> parameters = new HashMap<>();
        parameters.put("action", "login");
        parameters.put("user", user);
        parameters.put("pass", pass);
        new LocalFileBrowserServlet().doPost(ServletMocks.request(session, "POST", "/lfb", parameters, null),
                new ServletMocks.Response().servletResponse);
        return session;
    }

    @Test
    public void configuredUserLogsIn() throws Exception {
        Properties settings = new Properties();
        settings.setProperty("fio.browser.user", "keeper");
        settings.setProperty("fio.browser.password", "s3cret");
        assertEquals("1", login(settings, "keeper", "s3cret").getAttribute("authenticated"));
    }

    @Test
    public void builtInPasswordIsRefused() throws Exception {
        // Empty settings, so even the fixed fallback pair must not set the attribute.
        assertNull(login(new Properties(), "browser", "CHANGE_ME").getAttribute("authenticated"));
    }
}
