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

import ru.fentetec.platform.business.app.fsf_class.FSF_OPER;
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
        rows(true);
    }

    @AfterClass
    public static void stop() throws Exception {
        try {
            rows(false);
        } finally {
            server.stop();
        }
    }

    /**
     * The test's own rows: users (FS_OPERATOR without a profile; FSF_USER and FSF_NOFORM_USER with
     * profiles of their own naming FS.START_FORM, which DEFAULT does not name), operation FSF_OPER
     * of class FSF_CLASS (package business.app.fsf_class.FSF_OPER), the class and method
     * rights of FSF_USER, whose group FSF_NOFORM_USER is in, and the operation's form of format 6.0: a TEXT on P_NAME, a LABEL on P_GREETING and the buttons 3 (VALIDATE), 4 (CALL of the
     * same form), 5 (VERB EXECUTE) and 6 (VERB CLEAR). Each row is removed by its first column.
     */
    private static final Object[][] ROWS = {
        {"users (username, name, type, properties)", "FS_OPERATOR", "FS_OPERATOR", "U", "|SESSION|"},
        {"users (username, name, type, properties)", "FSF_USER", "FSF_USER", "U", "|SESSION|PROFILE FSF_PROFILE|"},
        {"users (username, name, type, properties)", "FSF_NOFORM_USER", "FSF_NOFORM_USER", "U", "|SESSION|PROFILE FSF_NOFORM|"},
        {"profiles (profile, resource_name, value)", "FSF_PROFILE", "FS.START_FORM", "FSF_CLASS.FSF_OPER"},
        {"profiles (profile, resource_name, value)", "FSF_NOFORM", "FS.START_FORM", "FSF_CLASS.FSF_NOFORM"},
        {"classes (id, name, short_name, base_class_id)", "FSF_CLASS", "FSF class", "FSF_CLASS", "STRUCTURE"},
        {"classes (id, name, short_name, base_class_id, data_size)", "FSF_STRING", "FSF string", "FSF_STRING", "STRING", 100},
        {"methods (id, name, short_name, class_id, flags, properties)", "FSF_M_OPER", "FSF operation", "FSF_OPER", "FSF_CLASS", "M", "|EMPTY_ID Y|"},
        {"method_parameters (method_id, short_name, name, position, class_id, flag, direction)", "FSF_M_OPER", "P_NAME", "Name", 1, "FSF_STRING", "D", "I"},
        {"method_parameters (method_id, short_name, name, position, class_id, flag, direction)", "FSF_M_OPER", "P_GREETING", "Greeting", 2, "FSF_STRING", "D", "I"},
        {"controls (id, meth_id, qualifier, control, class_id, position)", "FSF_C_NAME", "FSF_M_OPER", "%PARAM%.P_NAME", "TEXT", "FSF_STRING", 1},
        {"controls (id, meth_id, qualifier, control, class_id, position)", "FSF_C_GREETING", "FSF_M_OPER", "%PARAM%.P_GREETING", "TEXT", "FSF_STRING", 2},
        {"subj_equal (subj_id, equal_id, owner_id)", "FSF_USER", "FSF_USER", "FSF_USER"},
        {"subj_equal (subj_id, equal_id, owner_id)", "FSF_NOFORM_USER", "FSF_USER", "FSF_USER"},
        {"class_rights (subj_id, obj_id)", "FSF_USER", "FSF_CLASS"},
        {"method_rights (subj_id, obj_id, class_id)", "FSF_USER", "FSF_M_OPER", "FSF_CLASS"},
        {"forms (id, class_id, short_name, format_version, controls, main_panel_parameters)", "FSF_FORM", "FSF_CLASS", "FSF_OPER", "6.0", "FSF_FORM_CONTROLS", "FSF_FORM_PANEL"},
        {"form_control_types (id, short_name)", "FSF_TEXT", "TEXT"},
        {"form_control_types (id, short_name)", "FSF_LABEL", "LABEL"},
        {"form_control_types (id, short_name)", "FSF_BUTTON", "BUTTON"},
        {"form_controls (id, collection_id, position, type_id, parameters)", "FSF_NAME", "FSF_FORM_CONTROLS", 1, "FSF_TEXT", "FSF_NAME"},
        {"form_controls (id, collection_id, position, type_id, parameters)", "FSF_GREETING", "FSF_FORM_CONTROLS", 2, "FSF_LABEL", "FSF_GREETING"},
        {"form_controls (id, collection_id, position, type_id, parameters)", "FSF_VALIDATE", "FSF_FORM_CONTROLS", 3, "FSF_BUTTON", "FSF_VALIDATE"},
        {"form_controls (id, collection_id, position, type_id, parameters)", "FSF_CALL", "FSF_FORM_CONTROLS", 4, "FSF_BUTTON", "FSF_CALL"},
        {"form_controls (id, collection_id, position, type_id, parameters)", "FSF_EXECUTE", "FSF_FORM_CONTROLS", 5, "FSF_BUTTON", "FSF_EXECUTE"},
        {"form_controls (id, collection_id, position, type_id, parameters)", "FSF_CLEAR", "FSF_FORM_CONTROLS", 6, "FSF_BUTTON", "FSF_CLEAR"},
        {"form_control_parameters (id, collection_id, short_name, value)", "FSF_NAME.VALUE", "FSF_NAME", "VALUE", "%PARAM%.P_NAME"},
        {"form_control_parameters (id, collection_id, short_name, value)", "FSF_GREETING.CAPTION", "FSF_GREETING", "CAPTION", "%PARAM%.P_GREETING"},
        {"form_control_parameters (id, collection_id, short_name, value)", "FSF_VALIDATE.VALIDATE", "FSF_VALIDATE", "CLICK.VALIDATE", "GREET"},
        {"form_control_parameters (id, collection_id, short_name, value)", "FSF_CALL.CALL", "FSF_CALL", "CLICK.CALL", "FSF_CLASS.FSF_OPER"},
        {"form_control_parameters (id, collection_id, short_name, value)", "FSF_EXECUTE.VERB", "FSF_EXECUTE", "CLICK.VERB", "EXECUTE"},
        {"form_control_parameters (id, collection_id, short_name, value)", "FSF_CLEAR.VERB", "FSF_CLEAR", "CLICK.VERB", "CLEAR"},
    };

    /** Removes the rows (left by an interrupted run too) and, when insert is set, makes them. */
    private static void rows(boolean insert) throws SQLException {
        try (Connection cn = CDAContainer.get().getDatabaseUnit("main").getDatabase(DatabaseType.getDefault()).getConnection()) {
            for (Object[] row : ROWS) {
                String table = (String) row[0];
                try (PreparedStatement ps = cn.prepareStatement("delete from " + table.substring(0, table.indexOf(' '))
                        + " where " + table.substring(table.indexOf('(') + 1, table.indexOf(',')) + " = ?")) {
                    ps.setObject(1, row[1]);
                    ps.executeUpdate();
                }
            }
            for (Object[] row : insert ? ROWS : new Object[0][]) {
                try (PreparedStatement ps = cn.prepareStatement("insert into " + row[0] + " values (?" + ", ?".repeat(row.length - 2) + ")")) {
                    for (int i = 1; i < row.length; i++) {
                        ps.setObject(i, row[i]);
                    }
                    ps.executeUpdate();
                }
            }
            if (!cn.getAutoCommit()) {
                cn.commit();
            }
        }
    }

    @Before
    public void newHttpSession() {
        ((CookieManager) CookieHandler.getDefault()).getCookieStore().removeAll();
    }

    /**
     * Sets the request's session up as LoginAuthenticator's login does once its licence checks have
     * passed (no licence is shipped, so they refuse): the core login's user (parameter user, read by name as
     * BasicUserDAOAuthenticator reads it) stored and registered as SessionContext.authenticate and
     * login do after checkLicense; then what FormsSubsystemSessionContext.authenticate does after a
     * passed licence option check.
     */
    private static class BehindLicenceCheck extends HttpServlet {
        @Override
        @SuppressWarnings("unchecked")
        protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
            HttpSession session = request.getSession();
            OperationContext.establish(ServiceUtils.lookup(IBusinessDAOProvider.class).get());
            try {
                SessionContext.establish(new HttpSessionBackend(session), session.getId());
                SessionContext context = SessionContext.get();
                User user = UserDataAccess.getInstance().getUserByName(request.getParameter("user"));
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
        assertEquals(200, server.open("/ctx/behind-licence-check?user=FS_OPERATOR", null).getResponseCode());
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
        assertEquals(200, server.open("/ctx/behind-licence-check?user=FS_OPERATOR", null).getResponseCode());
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

    /**
     * The start form named by the user's own profile opens with its controls and validates on a
     * CLICK; CALL opens it a second time above itself, and a CLICK whose VERB is EXECUTE runs the
     * operation's EXECUTE and takes its form off the stack: the client switches back to the first form.
     */
    @Test
    public void startFormOfTheUsersProfileIsExecutedByVerbExecute() throws Exception {
        String query = session("FSF_USER");
        JSONObject first = post("startupform" + query, null).getJSONObject("top");
        assertEquals("FSF_CLASS.FSF_OPER", first.getString("command"));
        String controls = first.getJSONObject("mainControl").toCompactString();
        assertTrue(controls, controls.contains("\"type\":\"TEXT\"") && controls.contains("\"type\":\"LABEL\""));
        post("forminitialize" + query, "{\"id\":\"" + first.getString("id") + "\",\"underFormInitialized\":true}");
        assertEquals("Hello, Ann", post("formaction" + query, click(first, 3, "Ann")).getJSONArray("updateList")
                .getJSONObject(0).getString("CAPTION"));

        assertEquals("SWITCH", post("formaction" + query, click(first, 4, "Ann")).getString("directive"));
        JSONObject second = post("form" + query, null).getJSONObject("top");
        assertEquals("{\"directive\":\"SWITCH\"}", post("formaction" + query, click(second, 5, "Bob")).toCompactString());
        assertEquals("Bob", FSF_OPER.executed);
        JSONObject back = post("form" + query, null);
        assertEquals(first.getString("id"), back.getJSONObject("top").getString("id"));
        assertEquals("[\"" + second.getString("id") + "\"]", back.getJSONArray("closed").toCompactString());
    }

    /** A CLICK whose VERB is CLEAR closes every form of the stack; with no form called the session logs out. */
    @Test
    public void verbClearEmptiesTheStack() throws Exception {
        String query = session("FSF_USER");
        JSONObject first = post("startupform" + query, null).getJSONObject("top");
        assertEquals("SWITCH", post("formaction" + query, click(first, 4, "Ann")).getString("directive"));
        JSONObject second = post("form" + query, null).getJSONObject("top");
        assertEquals("{\"directive\":\"LOGOUT\"}", post("formaction" + query, click(second, 6, "Ann")).toCompactString());
        assertEquals("Стек форм пуст", post("form" + query, null).getString("errorText"));
    }

    @Test
    public void startFormMissingFromItsClassIsNotFound() throws Exception {
        assertEquals("Ошибка открытия начальной формы: Форма FSF_NOFORM не найдена в ТБП FSF_CLASS",
                post("startupform" + session("FSF_NOFORM_USER"), null).getString("errorText"));
    }

    /** A session of the user behind the licence check and its virtual session: the query of the JSON pages. */
    private static String session(String user) throws Exception {
        assertEquals(200, server.open("/ctx/behind-licence-check?user=" + user, null).getResponseCode());
        return "?virtualSessionId=" + post("startup", null).getString("virtualSessionId");
    }

    /** The body of a CLICK on the control of the form, P_NAME (control 1) typed first. */
    private static String click(JSONObject form, int control, String name) {
        return "{\"id\":\"" + form.getString("id") + "\",\"controlIndex\":\"" + control + "\",\"action\":\"CLICK\","
                + "\"updateList\":[{\"controlIndex\":\"1\",\"VALUE\":\"" + name + "\"}]}";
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
