package ru.fentetec.platform.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;

import org.apache.tapestry5.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.web.admin.TapestryServer;
import ru.fentetec.platform.web.ui.fs.services.FormsSubsystemFilter;

/**
 * /fs: FormsSubsystemFilter starts its Tapestry registry; the login page renders and the JSON pages
 * refuse a request without a login.
 */
public class FormsSubsystemTest {

    private static TapestryServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new TapestryServer(FormsSubsystemFilter.class, "FormsSubsystem", "/fs");
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Test
    public void loginPageRenders() throws Exception {
        HttpURLConnection connection = server.open("/ctx/fs/login", null);
        assertEquals(200, connection.getResponseCode());
        String html = TapestryServer.read(connection);
        assertTrue(html, html.contains("<title>Подсистема форм</title>"));
        assertTrue(html, html.contains("id=\"loginForm\""));
        assertTrue(html, html.contains("/ctx/fs/assets/app/") && html.contains("/FS.ico"));
        // after the login MainIntermediate passes the request on to Main
        assertTrue(html, html.contains("\"/ctx/fs/mainintermediate\""));
    }

    @Test
    public void pingIsRefusedWithoutLogin() throws Exception {
        JSONObject json = new JSONObject(TapestryServer.read(server.open("/ctx/fs/ping", "")));
        assertEquals("Ошибка аутентификации", json.getString("errorText"));
    }
}
