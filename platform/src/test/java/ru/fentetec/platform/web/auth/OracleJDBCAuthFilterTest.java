/*
 * Drives OracleJDBCAuthFilter.doFilter with proxy-built request, response and chain objects, and
 * each call's outcome is collected in an Exchange: request attributes, cookies, status and whether
 * the chain ran. setUp builds a fresh filter for every test and initialises it with a driver-url
 * that points at the in-memory H2 database created once for the class, so a login succeeds only
 * with credentials H2 itself accepts. Every post builds new request objects with no cookies and no
 * session. Whatever the filter remembers about a login or about failed attempts must therefore
 * outlast a single post, and two of the tests rely on that. The last test runs BasicAuthFilter
 * without credentials and expects a Basic challenge.
 */
package ru.fentetec.platform.web.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.core.container.LocalSession;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.web.ServletMocks;
import ru.fentetec.platform.web.api.SessionLockManager;
import ru.fentetec.platform.web.auth.filter.BaseAuthFilter;
import ru.fentetec.platform.web.auth.filter.OracleJDBCAuthFilter;

/**
 * The JDBC login filter as WebAuthConfiguration sets it up from auth-settings.xml (filter name,
 * init parameters), driven through the servlet API. The password is checked by the database the
 * driver-url names: an in-memory H2 database whose only user is GOOD with password "secret".
 * check-subject is off: the subject of this filter carries no OS user to map to a platform user.
 */
public class OracleJDBCAuthFilterTest {

    /**
     * The filter receives this same URL as driver-url, so its own connections reach the database
     * the class setup creates.
     */
    private static final String URL = "jdbc:h2:mem:p6auth";

    /** Keeps the in-memory database (and its user) alive for the test. */
    private static Connection database;

    private OracleJDBCAuthFilter filter;

    @BeforeClass
    public static void createDatabaseUser() throws Exception {
        // Registered ahead of the drivers DriverManager finds on the class path.
        Class.forName("org.h2.Driver");
        // The first connection to a new H2 in-memory database creates it and makes the given user
        // its administrator with that password. That is how GOOD comes to exist; H2 refuses any
        // other name or password.
        database = DriverManager.getConnection(URL, "GOOD", "secret");
    }

    @AfterClass
    public static void dropDatabase() throws Exception {
        // Closing this last open connection lets H2 drop the in-memory database.
        database.close();
    }

    @Before
    public void setUp() throws Exception {
        // A LocalSession stays open for the whole of each test, from before init until after the
        // last doFilter.
        LocalSession.open();
        Map<String, String> params = new HashMap<>();
        params.put("driver-url", URL);
        params.put("check-subject", "false");
        filter = new OracleJDBCAuthFilter();
        // This FilterConfig answers only the filter name and init parameters. Any other call
        // throws UnsupportedOperationException and fails the test, and a parameter that is not in
        // params reads as null.
        filter.init(proxy(FilterConfig.class, (name, args) -> {
            switch (name) {
                case "getFilterName": return "jdbc";
                case "getInitParameter": return params.get(args[0]);
                default: throw new UnsupportedOperationException(name);
            }
        }));
    }

    @After
    public void tearDown() {
        LocalSession.close();
    }

    @Test
    public void acceptsGoodUserAndKeepsHimLoggedIn() throws Exception {
        Exchange login = post("GOOD", "secret");
        assertTrue(login.chained);
        // 0 is the field's default, so the filter let the request through without calling
        // setStatus at all.
        assertEquals(0, login.status);
        assertTrue(login.cookies.containsKey("last_username"));

        // The subject is kept for the session: a request without the form passes as well.
        Exchange next = post(null, null);
        assertTrue(next.chained);
    }

    @Test
    public void refusesBadPasswordAndLocksAfterThreeAttempts() throws Exception {
        // Without form fields and before any login, the filter stops the request. It answers 200
        // and sets MAIN_JSP_FRAGMENT to the JDBC form page, so the form is shown rather than an
        // error.
        Exchange form = post(null, null);
        assertFalse(form.chained);
        assertEquals(200, form.status);
        assertEquals("/WEB-INF/ru/fentetec/platform/web/auth/oracle_jdbc_form.jsp",
                form.attributes.get(BaseAuthFilter.MAIN_JSP_FRAGMENT));

        // Each wrong password gets 401, an ERROR attribute, and the entered username echoed back
        // in USERNAME_INPUT_VALUE.
        for (int i = 0; i < 3; i++) {
            Exchange bad = post("GOOD", "wrong");
            assertFalse(bad.chained);
            assertEquals(401, bad.status);
            assertNotNull(bad.attributes.get(BaseAuthFilter.ERROR));
            assertEquals("GOOD", bad.attributes.get(OracleJDBCAuthFilter.USERNAME_INPUT_VALUE));
        }

        // After three failures even the right password is refused.
        Exchange locked = post("GOOD", "secret");
        assertFalse(locked.chained);
        assertEquals(401, locked.status);
    }

    @Test
    public void basicFilterAsksForCredentials() throws Exception {
        // BasicAuthFilter set up as a module filter: only the Filter init runs.
        Map<String, Object> attributes = new HashMap<>();
        // The servlet context that getServletContext returns holds a SessionLockManager under its
        // context attribute.
        attributes.put(SessionLockManager.CONTEXT_ATTRIBUTE, new SessionLockManager());
        ServletContext context = ServletMocks.context(attributes);
        BasicAuthFilter basic = new BasicAuthFilter();
        // Here getServletContext returns the context and every other call returns null, so the
        // filter name and all init parameters read as null.
        basic.init(proxy(FilterConfig.class, (name, args) -> "getServletContext".equals(name) ? context : null));
        ServletMocks.Response res = new ServletMocks.Response();
        Exchange ex = new Exchange();
        // a request thread holds no operation: the filter establishes its own
        OperationContext.revoke();
        basic.doFilter(ServletMocks.request(ServletMocks.session("basic1", context), "GET", "/auth/chain",
                new HashMap<>(), null), res.servletResponse, (rq, rs) -> ex.chained = true);
        assertFalse(ex.chained);
        // Refusal with a Basic challenge: status 401 and a WWW-Authenticate header naming the
        // realm.
        assertEquals(401, res.status);
        assertEquals("Basic realm=\"2MCA Auth\"", res.headers.get("WWW-Authenticate"));
    }

    /** One request through the filter and what it left. */
    private static class Exchange {
        /**
         * The request proxy reads and writes this map, so attributes the filter sets can be
         * inspected after doFilter.
         */
        final Map<String, Object> attributes = new HashMap<>();
        final Map<String, String> cookies = new HashMap<>();
        /**
         * Stays 0 unless the filter called setStatus.
         */
        int status;
        boolean chained;
    }

    /**
     * A null username or password leaves that parameter out, so getParameter returns null for it,
     * as it does for a form that was not submitted. Request methods other than those listed throw
     * UnsupportedOperationException naming the method, so a filter that needs more, such as
     * getSession, fails the test visibly.
     */
    private Exchange post(String username, String password) throws Exception {
        Exchange ex = new Exchange();
        Map<String, String> params = new HashMap<>();
        if (username != null) {
            params.put("jdbc_username", username);
        }
        if (password != null) {
            params.put("jdbc_password", password);
        }
        HttpServletRequest req = proxy(HttpServletRequest.class, (name, args) -> {
            switch (name) {
                case "getParameter": return params.get(args[0]);
                case "getAttribute": return ex.attributes.get(args[0]);
                case "setAttribute": ex.attributes.put((String) args[0], args[1]); return null;
                case "removeAttribute": ex.attributes.remove(args[0]); return null;
                // Enumerates a copy, so the filter can set or remove attributes while walking the
                // names without a ConcurrentModificationException.
                case "getAttributeNames": return Collections.enumeration(new HashMap<>(ex.attributes).keySet());
                case "getRequestURI": return "/ctx/auth/chain";
                case "getRequestURL": return new StringBuffer("http://localhost/ctx/auth/chain");
                case "getRemoteAddr": return "127.0.0.1";
                case "getLocale": return Locale.ENGLISH;
                // The servlet API returns null when a request has no cookies, so a cookie set by
                // an earlier post is never sent back.
                case "getCookies": return null;
                default: throw new UnsupportedOperationException(name);
            }
        });
        HttpServletResponse res = proxy(HttpServletResponse.class, (name, args) -> {
            switch (name) {
                // On the response, only the status and added cookies are recorded; any other
                // response call throws.
                case "setStatus": ex.status = (Integer) args[0]; return null;
                case "addCookie": {
                    javax.servlet.http.Cookie c = (javax.servlet.http.Cookie) args[0];
                    ex.cookies.put(c.getName(), c.getValue());
                    return null;
                }
                default: throw new UnsupportedOperationException(name);
            }
        });
        // The chain does nothing beyond marking that the filter passed the request on.
        FilterChain chain = (rq, rs) -> ex.chained = true;
        filter.doFilter(req, res, chain);
        return ex;
    }

    private interface Handler {
        Object invoke(String method, Object[] args) throws Exception;
    }

    /**
     * Builds a JDK dynamic proxy of the interface and hands the handler only the method name and
     * the arguments. Overloads of one name are therefore indistinguishable, and args is null for
     * methods without parameters.
     */
    private static <T> T proxy(Class<T> type, Handler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (p, m, args) -> handler.invoke(m.getName(), args)));
    }
}
