package ru.fentetec.platform.fs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.tapestry5.json.JSONObject;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.business.runtime.dao.IBusinessDAOProvider;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.UserDataAccess;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.DatabaseType;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.web.admin.TapestryServer;
import ru.fentetec.platform.web.api.HttpSessionBackend;
import ru.fentetec.platform.web.api.WebAPIContainer;
import ru.fentetec.platform.web.ui.fs.context.FormsSubsystemSessionContext;
import ru.fentetec.platform.web.ui.fs.services.FormsSubsystemFilter;
import ru.fentetec.platform.web.ui.tapestry.context.AuthenticatedSessionContexts;
import ru.fentetec.platform.web.ui.tapestry.context.BaseSessionContext;

/**
 * /fs: FormsSubsystemFilter starts its Tapestry registry; the login page renders and the JSON pages
 * refuse a request without a login. Behind the licence check, Main serves its client script and the
 * JSON pages that the script calls answer.
 */
public class FormsSubsystemTest {

    private static TapestryServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new TapestryServer(FormsSubsystemFilter.class, "FormsSubsystem", "/fs");
        server.context.addServlet(new ServletHolder(new BehindLicenceCheck()), "/behind-licence-check");
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Before
    public void newHttpSession() {
        ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
    }

    /**
     * Sets the request's session up as LoginAuthenticator's login does once its licence checks have
     * passed (no licence is shipped, so they refuse): the core login's user (read by name as
     * BasicUserDAOAuthenticator reads it) stored and registered as SessionContext.authenticate and
     * login do after checkLicense; then what FormsSubsystemSessionContext.authenticate does after a
     * passed licence option check.
     */
    private static class BehindLicenceCheck extends HttpServlet {
        private static final String OPERATOR = "FS_OPERATOR";

        @Override
        @SuppressWarnings("unchecked")
        protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
            HttpSession session = request.getSession();
            OperationContext.establish(((IBusinessDAOProvider) ServiceUtils.lookup(IBusinessDAOProvider.class)).get());
            try {
                SessionContext.establish(new HttpSessionBackend(session), session.getId());
                SessionContext context = SessionContext.get();
                User user = UserDataAccess.getInstance().getUserByName(operator());
                context.setAdministrator(user);
                call(SessionContext.class, "setAuthenticatedUser", User.class, context, user);
                context.registerSession(false);
                FormsSubsystemSessionContext fs = FormsSubsystemSessionContext.get(new FormsSubsystemSessionContext.Creator(
                        ((WebAPIContainer) getServletContext().getAttribute(WebAPIContainer.CONTEXT_ATTRIBUTE)).getWebAPI()));
                // the licence option counts as checked, as BaseSessionContext.check records a passed check
                ((Set<String>) field(BaseSessionContext.class, "checkedLicenseOptions").get(fs)).add("CORE.FS.WEB");
                call(FormsSubsystemSessionContext.class, "authenticateSpecific", Object.class, fs, null);
                field(BaseSessionContext.class, "authenticated").set(fs, true);
                AuthenticatedSessionContexts.get().add(fs);
            } catch (Exception e) {
                throw new IOException(e);
            } finally {
                OperationContext.revoke();
            }
        }

        /** An operator (|SESSION|) of the users table, whom the Web API serves. */
        private static String operator() throws SQLException {
            try (Connection cn = CDAContainer.get().getDatabaseUnit("main").getDatabase(DatabaseType.getDefault()).getConnection();
                 PreparedStatement ps = cn.prepareStatement("insert into users (username, name, type, properties) select ?, ?, 'U', '|SESSION|'"
                         + " where not exists (select 1 from users where username = ?)")) {
                ps.setString(1, OPERATOR);
                ps.setString(2, OPERATOR);
                ps.setString(3, OPERATOR);
                ps.executeUpdate();
            }
            return OPERATOR;
        }

        private static Field field(Class<?> type, String name) throws Exception {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        }

        private static void call(Class<?> type, String name, Class<?> parameter, Object target, Object argument) throws Exception {
            Method method = type.getDeclaredMethod(name, parameter);
            method.setAccessible(true);
            method.invoke(target, argument);
        }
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

    @Test
    public void mainServesItsClientScript() throws Exception {
        assertEquals(200, server.open("/ctx/behind-licence-check", null).getResponseCode());
        HttpURLConnection connection = server.open("/ctx/fs/main", null);
        assertEquals(200, connection.getResponseCode());
        String html = TapestryServer.read(connection);
        assertTrue(html, html.contains("<div id=\"fs-main\">"));
        Matcher script = Pattern.compile("<script src=\"([^\"]+/main\\.js)\"").matcher(html);
        assertTrue(html, script.find());
        connection = server.open(script.group(1), null);
        assertEquals(200, connection.getResponseCode());
        String js = TapestryServer.read(connection);
        for (String page : new String[] {"startup", "startupform", "\"form\"", "forminitialize", "formaction", "virtualSessionId"}) {
            assertTrue(page, js.contains(page));
        }
    }

    @Test
    public void jsonPagesOfTheClientAnswerBehindLicenceCheck() throws Exception {
        assertEquals(200, server.open("/ctx/behind-licence-check", null).getResponseCode());
        JSONObject startup = post("startup", null);
        String virtualSessionId = startup.getString("virtualSessionId");
        assertEquals(60, startup.getLong("messagePeriod"));
        String query = "?virtualSessionId=" + virtualSessionId;
        // the user's profile names no FS.START_FORM
        assertEquals("Не указана начальная форма в свойстве профиля FS.START_FORM",
                post("startupform" + query, null).getString("errorText"));
        assertEquals("Стек форм пуст", post("form" + query, null).getString("errorText"));
        assertEquals("Стек форм пуст", post("formaction" + query,
                "{\"id\":\"1\",\"controlIndex\":\"0\",\"action\":\"CLICK\",\"updateList\":[]}").getString("errorText"));
        // a later startup (another tab) locks the first virtual session out
        post("startup", null);
        assertTrue(post("form" + query, null).getBoolean("multiTabDeniedError"));
    }

    /** POST of a JSON body (or none) to a page of /ctx/fs, as the client script sends it. */
    private static JSONObject post(String page, String json) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.root + "/ctx/fs/" + page).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write((json == null ? "" : json).getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(TapestryServer.read(connection));
    }
}
