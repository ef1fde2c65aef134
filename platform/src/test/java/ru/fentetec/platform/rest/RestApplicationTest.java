package ru.fentetec.platform.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.jboss.resteasy.plugins.server.servlet.HttpServletDispatcher;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.core.container.ContainerBootstrap;
import ru.fentetec.platform.core.container.LocalSession;
import ru.fentetec.platform.web.api.SessionLockManager;
import ru.fentetec.platform.web.api.WebAPIContainer;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.RestApplication;

/**
 * The REST API as web.xml registers it: RestApplication in RESTEasy's servlet under /rest, in a
 * servlet container with the Web API. Without a licence no login succeeds, so the API answers as
 * far as an unauthenticated session goes: every path the link builders write is matched and
 * reaches the authentication filter, which refuses it with 401.
 */
public class RestApplicationTest {

    private static Server server;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        LocalSession.applySchema();
        ContainerBootstrap.initalizeContainer();
        server = new Server(0);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/app");
        WebAPIContainer webApi = new WebAPIContainer();
        context.addEventListener(new ServletContextListener() {
            @Override
            public void contextInitialized(ServletContextEvent sce) {
                webApi.contextInitialized(sce);
            }

            @Override
            public void contextDestroyed(ServletContextEvent sce) {
                webApi.contextDestroyed(sce);
            }
        });
        context.addEventListener(new SessionLockManager());
        ServletHolder rest = new ServletHolder(new HttpServletDispatcher());
        rest.setInitParameter("javax.ws.rs.Application", RestApplication.class.getName());
        context.addServlet(rest, "/rest/*");
        server.setHandler(context);
        server.start();
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app";
    }

    @AfterClass
    public static void stop() throws Exception {
        if (server != null) {
            server.stop();
        }
        ContainerBootstrap.shutdownContainer();
    }

    @Test
    public void loginWithBadPasswordIsRefused() throws Exception {
        Answer login = call("POST", "/rest/auth/v1/session/basic", null,
                "Basic " + Base64.getEncoder().encodeToString("NO_SUCH_USER:bad".getBytes(StandardCharsets.UTF_8)));
        assertTrue(login.toString(), login.status >= 400);
        assertFalse(login.toString(), login.body.isEmpty());
        // the session stays without a user
        Answer session = call("GET", "/rest/auth/v1/session", login.cookie, null);
        assertEquals(session.toString(), 401, session.status);
        assertEquals(Messages.getString("AUTHENTICATION_NEEDED"), session.body);
    }

    @Test
    public void malformedBasicCredentialsAnswer401WithTheScheme() throws Exception {
        Answer login = call("POST", "/rest/auth/v1/session/basic", null, "Basic " + Base64.getEncoder().encodeToString("nocolon".getBytes()));
        assertEquals(login.toString(), 401, login.status);
        assertEquals("BASIC", login.authenticate);
    }

    @Test
    public void modelPathsAreServed() throws Exception {
        refused("GET", "/rest/api/v1/model/ACCOUNT");
        refused("GET", "/rest/api/v1/model/ACCOUNT/methods?shortName=NEW&userDrivenOnly=false");
        refused("GET", "/rest/api/v1/model/ACCOUNT/views?accessibleOnly=false");
    }

    @Test
    public void methodPathsAreServed() throws Exception {
        String method = "/rest/api/v1/method/ACCOUNT/NEW/";
        for (String path : new String[]{"prepare", "execute", "executeNow", "validate", "end", "cancel", "reportQueue"}) {
            refused("POST", method + path + "?objectId=1&commitRequested=true");
        }
        refused("GET", method + "prepare");
        refused("GET", method + "value?qualificator=%25THIS%25.A");
        refused("GET", method + "plpcall?expression=x");
    }

    @Test
    public void viewPathsAreServed() throws Exception {
        refused("GET", "/rest/api/v1/view/VW_ACCOUNTS?maxResults=5&columns=ID");
        refused("GET", "/rest/api/v1/view/ACCOUNT/VW_ACCOUNTS?filter=x");
        refused("POST", "/rest/api/v1/view/ACCOUNT/VW_ACCOUNTS");
        refused("GET", "/rest/api/v1/view/ACCOUNT/redirect?objectId=1");
        refused("GET", "/rest/api/v1/view/VW_ACCOUNTS/queue/3");
        refused("DELETE", "/rest/api/v1/view/VW_ACCOUNTS/queue/3");
    }

    @Test
    public void reportPathsAreServed() throws Exception {
        refused("GET", "/rest/api/v1/report");
        refused("GET", "/rest/api/v1/report?jobId=7&position=2");
        refused("GET", "/rest/api/v1/report/7");
        refused("GET", "/rest/api/v1/report/7/2");
        refused("DELETE", "/rest/api/v1/report/7/2");
    }

    @Test
    public void filePathsAreServed() throws Exception {
        refused("GET", "/rest/api/v1/file/download?file=a.txt");
        refused("POST", "/rest/api/v1/file/upload?file=a.txt");
        refused("DELETE", "/rest/api/v1/file/delete?file=a.txt");
        refused("POST", "/rest/api/v1/file/copy?srcFile=a.txt&destFile=b.txt");
        refused("GET", "/rest/api/v1/file/dirs?directory=.");
        refused("GET", "/rest/api/v1/file/files?directory=.&mask=*.txt");
    }

    @Test
    public void objectPathIsServed() throws Exception {
        refused("POST", "/rest/api/v1/object?classId=ACCOUNT&shortName=CLOSE");
    }

    @Test
    public void systemPathsAreServed() throws Exception {
        refused("GET", "/rest/api/v1/system/debugText?direction=BUFFER");
        refused("GET", "/rest/api/v1/system/info");
        refused("GET", "/rest/api/v1/system/config");
    }

    @Test
    public void unknownPathIsNotFound() throws Exception {
        assertEquals(404, call("GET", "/rest/api/v1/nothing", null, null).status);
    }

    /**
     * Matched by a resource, and refused by the authentication filter for want of credentials.
     */
    private static void refused(String method, String path) throws Exception {
        Answer answer = call(method, path, null, null);
        assertEquals(method + " " + path + ": " + answer, 401, answer.status);
        assertEquals(method + " " + path, Messages.getString("AUTHENTICATION_EMPTY_CREDENTIALS"), answer.body);
    }

    private static Answer call(String method, String path, String cookie, String authorization) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("Accept", "application/json, text/plain;q=0.5");
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization);
        }
        if ("POST".equals(method)) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write((path.contains("/object") ? "[\"1\"]" : "{}").getBytes(StandardCharsets.UTF_8));
            }
        }
        Answer answer = new Answer();
        answer.status = connection.getResponseCode();
        InputStream in = answer.status < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            in.transferTo(body);
            in.close();
        }
        answer.body = body.toString(StandardCharsets.UTF_8.name());
        String setCookie = connection.getHeaderField("Set-Cookie");
        answer.cookie = setCookie != null ? setCookie.split(";")[0] : cookie;
        answer.authenticate = connection.getHeaderField("WWW-Authenticate");
        return answer;
    }

    private static final class Answer {
        int status;
        String body;
        String cookie;
        String authenticate;

        @Override
        public String toString() {
            return status + " " + body;
        }
    }
}
