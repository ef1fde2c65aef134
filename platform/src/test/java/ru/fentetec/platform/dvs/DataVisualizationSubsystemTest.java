package ru.fentetec.platform.dvs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Base64;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.tapestry5.json.JSONObject;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.business.runtime.dao.IBusinessDAOProvider;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.core1.orm.Core1User;
import ru.fentetec.platform.web.admin.TapestryServer;
import ru.fentetec.platform.web.api.HttpSessionBackend;
import ru.fentetec.platform.web.api.WebAPIContainer;
import ru.fentetec.platform.web.ui.dvs.context.DataVisualizationSubsystemSessionContext;
import ru.fentetec.platform.web.ui.dvs.services.DataVisualizationSubsystemFilter;
import ru.fentetec.platform.web.ui.tapestry.context.AuthenticatedSessionContexts;
import ru.fentetec.platform.web.ui.tapestry.context.BaseSessionContext;
import ru.fentetec.platform.web.ui.tapestry.context.SessionContextForSensoredApplication;

/**
 * /dvs: DataVisualizationSubsystemFilter starts its Tapestry registry in the servlet container of the
 * back end; the login page renders, the JSON pages answer, pages and data stay closed without a
 * login, and without a licence a login is refused. Behind the licence check, the page a login leads to passes
 * the session's page check, and the dashboard page's client script reaches its JSON pages.
 */
public class DataVisualizationSubsystemTest {

    private static TapestryServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new TapestryServer(DataVisualizationSubsystemFilter.class, "DataVisualizationSubsystem", "/dvs");
        server.context.addServlet(new ServletHolder(new BehindLicence()), "/behind-licence");
    }

    /** Each test begins in a session of its own. */
    @After
    public void newSession() {
        CookieHandler.setDefault(new CookieManager());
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

    @Test
    public void loginNamesAPageThatPassesThePageCheck() throws Exception {
        // a dashboard sends the client to the login; login.js names the page the login leads to, the
        // last path segment of its URL
        String login = new URL(open("indirectdashboard", null).getHeaderField("Location")).getFile();
        Matcher url = Pattern.compile("uicommonsAfterLoginURL = \"([^\"?]*)").matcher(read(server.open(login, null)));
        assertTrue(url.find());
        String page = url.group(1).substring(url.group(1).lastIndexOf('/') + 1);
        assertEquals("indirectdashboardintermediate", page);
        assertEquals(200, server.open("/ctx/behind-licence", null).getResponseCode());
        // the session context's page check runs on every JSON request of a logged-in session: the page
        // passes it, and the request goes on to the business view
        JSONObject json = new JSONObject(read(open("dashboards", "page=" + page)));
        assertEquals("Элемент не существует", json.getString("errorText"));
        json = new JSONObject(read(open("dashboards", "page=login")));
        assertEquals("Для страницы login отсутствует информация о доступе", json.getString("errorText"));
    }

    @Test
    public void dashboardPageServesItsClientWhoseJSONPagesAnswer() throws Exception {
        assertEquals(200, server.open("/ctx/behind-licence", null).getResponseCode());
        HttpURLConnection connection = open("indirectdashboard", null);
        assertEquals(200, connection.getResponseCode());
        String html = read(connection);
        assertTrue(html, html.contains("id=\"dvsDashboard\""));
        Matcher script = Pattern.compile("<script[^>]*src=\"([^\"]*dvs\\.js)\"").matcher(html);
        assertTrue(html, script.find());
        connection = server.open(script.group(1), null);
        assertEquals(200, connection.getResponseCode());
        assertTrue(read(connection).contains("dvsPost(\"dashboards\""));
        // the JSON pages with the parameters the client sends pass the session's checks and reach the
        // business views, which this database does not hold (they come with the business application)
        for (String request : new String[] {"dashboards", "gadgets?dashboardID=1", "data?id=1"}) {
            JSONObject json = new JSONObject(read(open(request, "page=indirectdashboard")));
            assertEquals(request, "Элемент не существует", json.getString("errorText"));
        }
    }

    /**
     * Sets the client's session up as a dvs login sets it once the licence checks have passed: the core
     * session's user (as SessionContext.authenticate does after LicensingDataAccess.checkLicense) and the dvs
     * session context with the web dashboards' licence option and sensor counter passed.
     */
    public static class BehindLicence extends HttpServlet {
        @Override
        protected void service(HttpServletRequest request, HttpServletResponse response) {
            HttpSession session = request.getSession();
            OperationContext.establish(ServiceUtils.lookup(IBusinessDAOProvider.class).get());
            try {
                SessionContext.establish(new HttpSessionBackend(session), session.getId());
                // an operator, as the users' storage answers him
                Core1User user = new Core1User();
                user.setUserName("DVS_OPERATOR");
                user.setType("U");
                user.setProperties("|SESSION");
                user.updateUserProperties();
                SessionContext.get().setAdministrator(user);
                SessionContext.get().setSerializableSessionAttribute(User.class.getName(), user);
                DataVisualizationSubsystemSessionContext dvs = DataVisualizationSubsystemSessionContext.get(
                        new DataVisualizationSubsystemSessionContext.Creator(((WebAPIContainer) request.getServletContext()
                                .getAttribute(WebAPIContainer.CONTEXT_ATTRIBUTE)).getWebAPI()));
                ((Set<String>) field(BaseSessionContext.class, "checkedLicenseOptions").get(dvs)).add("CORE.DVS.WEB");
                ((Set<String>) field(SessionContextForSensoredApplication.class, "executedIncrementMethods").get(dvs)).add("INC_BROWSER");
                field(BaseSessionContext.class, "authenticated").setBoolean(dvs, true);
                AuthenticatedSessionContexts.get().add(dvs);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            } finally {
                OperationContext.revoke();
            }
        }

        private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        }
    }

    private static HttpURLConnection open(String page, String form) throws Exception {
        return server.open("/ctx/dvs/" + page, form);
    }

    private static String read(HttpURLConnection connection) throws Exception {
        return TapestryServer.read(connection);
    }
}
