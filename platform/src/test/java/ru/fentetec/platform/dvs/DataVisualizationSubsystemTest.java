package ru.fentetec.platform.dvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.tapestry5.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.web.admin.TapestryServer;
import ru.fentetec.platform.web.ui.dvs.services.DataVisualizationSubsystemFilter;

/**
 * /dvs: DataVisualizationSubsystemFilter starts its Tapestry registry in the servlet container of the
 * back end; the login page renders, the JSON pages answer, pages and data stay closed without a
 * login, and without a licence a login is refused.
 */
public class DataVisualizationSubsystemTest {

    private static TapestryServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new TapestryServer(DataVisualizationSubsystemFilter.class, "DataVisualizationSubsystem", "/dvs");
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Test
    public void loginPageRenders() throws Exception {
        HttpURLConnection connection = open("login", null);
        assertEquals(200, connection.getResponseCode());
        String html = read(connection);
        assertTrue(html, html.contains("<title>Подсистема визуализации данных</title>"));
        assertTrue(html, html.contains("id=\"loginForm\""));
        // the icon of the application, not the default one of uicommons
        assertTrue(html, html.contains("DVS.ico"));
        assertTrue(html, html.contains("login.js"));
    }

    @Test
    public void secretKeyAnswersInJSON() throws Exception {
        HttpURLConnection connection = open("uicommons/secretkey", "");
        assertEquals(200, connection.getResponseCode());
        JSONObject json = new JSONObject(read(connection));
        // a 128-bit AES key in Base64
        assertEquals(24, json.getString("secretKey").length());
    }

    @Test
    public void dashboardRedirectsToLoginWithoutSession() throws Exception {
        HttpURLConnection connection = open("indirectdashboard", null);
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        assertTrue(connection.getHeaderField("Location"), connection.getHeaderField("Location").contains("/dvs/login"));
    }

    @Test
    public void dataIsRefusedWithoutLogin() throws Exception {
        HttpURLConnection connection = open("data", "");
        JSONObject json = new JSONObject(read(connection));
        assertEquals("Ошибка аутентификации", json.getString("errorText"));
    }

    @Test
    public void loginWithoutSecretKeyIsRefused() throws Exception {
        HttpURLConnection connection = open("uicommons/authenticate", "user=NO_SUCH_USER&password=eA%3D%3D");
        JSONObject json = new JSONObject(read(connection));
        assertTrue(json.toString(), json.has("errorText"));
        assertTrue(json.toString(), !json.has("securePassword"));
    }

    @Test
    public void loginIsRefusedWithoutLicence() throws Exception {
        byte[] key = Base64.getDecoder().decode(new JSONObject(read(open("uicommons/secretkey", ""))).getString("secretKey"));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        String password = URLEncoder.encode(Base64.getEncoder().encodeToString(cipher.doFinal(new byte[] {'x'})), "UTF-8");
        JSONObject json = new JSONObject(read(open("uicommons/authenticate", "user=POSTGRES&password=" + password)));
        assertEquals("Checking license failed.", json.getString("errorText"));
    }

    private static HttpURLConnection open(String page, String form) throws Exception {
        return server.open("/ctx/dvs/" + page, form);
    }

    private static String read(HttpURLConnection connection) throws Exception {
        return TapestryServer.read(connection);
    }
}
