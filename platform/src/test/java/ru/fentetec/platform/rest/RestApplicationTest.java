/*
 * Runs the REST application in an embedded Jetty server on a free local port under the context
 * /app, then sends it HTTP requests and checks the status, body, cookie and headers of each
 * answer. The static fields server and base are set once in start before any test runs, and stop
 * tears the server and container down. A test that needs a logged-in session calls login: it asks
 * the in-process BehindLicenceCheck servlet to put a user into a fresh HTTP session and returns
 * that session's cookie, which call and post then send. Tests write the rows they need straight
 * into the database of the unit "main" through update, and most delete them again in finally
 * blocks.
 */
package ru.fentetec.platform.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Optional;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.bind.JAXBContext;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.jboss.resteasy.plugins.server.servlet.HttpServletDispatcher;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.business.runtime.dao.IBusinessDAOProvider;
import ru.fentetec.platform.core.container.ContainerBootstrap;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.LocalSession;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.authentication.UserAuthenticator;
import ru.fentetec.platform.core.container.dao.UserDataAccess;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.DatabaseType;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.web.api.HttpSessionBackend;
import ru.fentetec.platform.web.api.SessionLockManager;
import ru.fentetec.platform.web.api.WebAPIContainer;
import ru.fentetec.platform.web.api.WebAPISettings;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.RestApplication;
import ru.fentetec.platform.web.ui.rest.model.MethodQualificatorValueResponse;
import ru.fentetec.platform.web.ui.rest.model.value.StringValue;

/**
 * The REST API as web.xml registers it: RestApplication in RESTEasy's servlet under /rest, in a
 * servlet container with the Web API. Without a licence no login succeeds, so the API answers as
 * far as an unauthenticated session goes: every path the link builders write is matched and
 * reaches the authentication filter, which refuses it with 401.
 */
public class RestApplicationTest {

    /**
     * Stays null if start fails before building the server, which is why stop checks it before
     * stopping.
     */
    private static Server server;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        // Schema and container come first, because the Web API listener and the REST resources
        // started below run against the container.
        LocalSession.applySchema();
        ContainerBootstrap.initalizeContainer();
        // Port 0 lets the operating system pick a free port; the chosen port is read back from the
        // connector once the server has started.
        server = new Server(0);
        // The SESSIONS option gives the context a session handler, without which
        // request.getSession in BehindLicenceCheck and the session cookie the tests carry would
        // not work.
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/app");
        WebAPIContainer webApi = new WebAPIContainer();
        // The anonymous listener hands both events to the one WebAPIContainer instance, so the
        // instance that initialised the Web API is also the one that destroys it.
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
        // RESTEasy's dispatcher loads the JAX-RS application named by the javax.ws.rs.Application
        // init parameter, here RestApplication.
        ServletHolder rest = new ServletHolder(new HttpServletDispatcher());
        rest.setInitParameter("javax.ws.rs.Application", RestApplication.class.getName());
        context.addServlet(rest, "/rest/*");
        // A servlet of the test's own; login calls it to get a session that already holds a user.
        context.addServlet(new ServletHolder(new BehindLicenceCheck()), "/behind-licence-check");
        server.setHandler(context);
        server.start();
        // new Server(0) creates exactly one connector, so index 0 is the one whose local port was
        // chosen.
        base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/app";
    }

    @AfterClass
    public static void stop() throws Exception {
        if (server != null) {
            server.stop();
        }
        // Runs after server.stop, so the Web API's contextDestroyed still sees a running
        // container.
        ContainerBootstrap.shutdownContainer();
    }

    @Test
    public void loginWithBadPasswordIsRefused() throws Exception {
        // NO_SUCH_USER has no users row, so the basic login fails. The status is only checked to
        // be 400 or above.
        Answer login = call("POST", "/rest/auth/v1/session/basic", null,
                "Basic " + Base64.getEncoder().encodeToString("NO_SUCH_USER:bad".getBytes(StandardCharsets.UTF_8)));
        assertTrue(login.toString(), login.status >= 400);
        assertFalse(login.toString(), login.body.isEmpty());
        // the session stays without a user
        Answer session = call("GET", "/rest/auth/v1/session", login.cookie, null);
        // The cookie from the failed login is sent, so the filter meets an existing session
        // without a user and answers AUTHENTICATION_NEEDED, not the
        // AUTHENTICATION_EMPTY_CREDENTIALS that refused expects when no cookie is sent.
        assertEquals(session.toString(), 401, session.status);
        assertEquals(Messages.getString("AUTHENTICATION_NEEDED"), session.body);
    }

    @Test
    public void malformedBasicCredentialsAnswer401WithTheScheme() throws Exception {
        // "nocolon" decodes to a string with no colon, so it cannot be split into a user and a
        // password.
        Answer login = call("POST", "/rest/auth/v1/session/basic", null, "Basic " + Base64.getEncoder().encodeToString("nocolon".getBytes()));
        assertEquals(login.toString(), 401, login.status);
        // The WWW-Authenticate header names the scheme the client should retry with.
        assertEquals("BASIC", login.authenticate);
    }

    /** A password with a colon is checked as any other password, not refused as malformed. */
    @Test
    public void passwordWithAColonIsChecked() throws Exception {
        String basic = "/rest/auth/v1/session/basic";
        // Each request carries the same user; only the password differs.
        Answer plain = call("POST", basic, null, "Basic " + Base64.getEncoder().encodeToString("NO_SUCH_USER:bad".getBytes()));
        Answer colon = call("POST", basic, null, "Basic " + Base64.getEncoder().encodeToString("NO_SUCH_USER:b:ad".getBytes()));
        // toString is the status plus the body, so the two answers must match exactly. If
        // "NO_SUCH_USER:b:ad" were taken as malformed, it would get the nocolon case's 401 rather
        // than the plain failure.
        assertEquals(plain.toString(), colon.toString());
    }

    @Test
    public void modelPathsAreServed() throws Exception {
        // Each refused call proves the path was matched by a resource; an unmatched path answers
        // 404, as unknownPathIsNotFound shows.
        refused("GET", "/rest/api/v1/model/ACCOUNT");
        refused("GET", "/rest/api/v1/model/ACCOUNT/methods?shortName=NEW&userDrivenOnly=false");
        refused("GET", "/rest/api/v1/model/ACCOUNT/views?accessibleOnly=false");
    }

    @Test
    public void methodPathsAreServed() throws Exception {
        String method = "/rest/api/v1/method/ACCOUNT/NEW/";
        // Every POST carries the same query; call adds a "{}" body because none of these paths
        // contains /object.
        for (String path : new String[]{"prepare", "execute", "executeNow", "validate", "end", "cancel", "reportQueue"}) {
            refused("POST", method + path + "?objectId=1&commitRequested=true");
        }
        refused("GET", method + "prepare");
        // %25 is the URL encoding of a percent sign, so the server reads the qualificator as
        // %THIS%.A.
        refused("GET", method + "value?qualificator=%25THIS%25.A");
        refused("GET", method + "plpcall?expression=x");
    }

    /** The qualificator value answer of method/value is written as XML too, as RESTEasy's JAXB provider writes it. */
    @Test
    public void qualificatorValueIsWrittenAsXml() throws Exception {
        MethodQualificatorValueResponse response = new MethodQualificatorValueResponse();
        response.setClassId("RSTQ_CLASS");
        response.setValue(new StringValue("RSTQ_VALUE"));
        StringWriter xml = new StringWriter();
        // Marshals in memory with a JAXB context made for the response class alone; the server
        // plays no part in this test.
        JAXBContext.newInstance(MethodQualificatorValueResponse.class).createMarshaller().marshal(response, xml);
        assertTrue(xml.toString(), xml.toString().contains("<classId>RSTQ_CLASS</classId>") && xml.toString().contains("RSTQ_VALUE"));
    }

    @Test
    public void viewPathsAreServed() throws Exception {
        refused("GET", "/rest/api/v1/view/VW_ACCOUNTS?maxResults=5&columns=ID");
        refused("GET", "/rest/api/v1/view/ACCOUNT/VW_ACCOUNTS?filter=x");
        refused("POST", "/rest/api/v1/view/ACCOUNT/VW_ACCOUNTS");
        refused("GET", "/rest/api/v1/view/ACCOUNT/redirect?objectId=1");
        refused("GET", "/rest/api/v1/view/VW_ACCOUNTS/queue/3");
        // DELETE sends no body, because call writes one only for POST.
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
        // Because the path contains /object, call sends the JSON array ["1"] instead of "{}".
        refused("POST", "/rest/api/v1/object?classId=ACCOUNT&shortName=CLOSE");
    }

    @Test
    public void systemPathsAreServed() throws Exception {
        refused("GET", "/rest/api/v1/system/debugText?direction=BUFFER");
        refused("GET", "/rest/api/v1/system/info");
        refused("GET", "/rest/api/v1/system/config");
    }

    /** Only an origin that the origin pattern admits may call with credentials from a browser. */
    @Test
    public void onlyAnAdmittedOriginMayCallWithCredentials() throws Exception {
        for (String origin : new String[] {"https://app.corp.example", "https://other.test"}) {
            // A new HttpClient sends an unauthenticated GET carrying an Origin header, and the
            // answer body is discarded.
            HttpResponse<Void> answer = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(base + "/rest/api/v1/model/list"))
                    .header("Origin", origin).build(), HttpResponse.BodyHandlers.discarding());
            assertEquals(origin.endsWith(".example") ? Optional.of(origin) : Optional.empty(),
                    answer.headers().firstValue("Access-Control-Allow-Origin"));
        }
    }

    @Test
    public void unknownPathIsNotFound() throws Exception {
        // No resource matches this path, so the answer is 404 rather than the 401 the refused
        // paths get.
        assertEquals(404, call("GET", "/rest/api/v1/nothing", null, null).status);
    }

    /**
     * The model of a class of the test's own lists the user-driven transition that
     * transition_rights grant the user (checked on the security DAO), and not one they don't grant.
     */
    @Test
    public void modelListsTheGrantedUserDrivenTransition() throws Exception {
        String user = "REST_MODEL_USER";
        String cls = "RSTM_MACHINE";
        // Clears leftovers from an earlier run first, so the inserts below do not hit rows that
        // already exist.
        removeModelRows(user, cls);
        try {
            update("insert into classes (id, name) values (?, ?)", cls, cls);
            update("insert into states (class_id, id, name) values (?, 'RSTM_IDLE', 'Idle'), (?, 'RSTM_BUSY', 'Busy')", cls, cls);
            // Both transitions are user-driven and move between the two states above; only the
            // rights rows below tell them apart.
            update("insert into transitions (id, class_id, short_name, name, user_driven, initial_state_id, final_state_id)"
                    + " values ('RSTM_START', ?, 'RSTM_START', 'Start', '1', 'RSTM_IDLE', 'RSTM_BUSY'),"
                    + " ('RSTM_STOP', ?, 'RSTM_STOP', 'Stop', '1', 'RSTM_BUSY', 'RSTM_IDLE')", cls, cls);
            update("insert into subj_equal (subj_id, equal_id, owner_id) values (?, ?, ?)", user, user, user);
            update("insert into class_rights (subj_id, obj_id) values (?, ?)", user, cls);
            // Only RSTM_START is granted, so the model answer should list it and leave RSTM_STOP
            // out.
            update("insert into transition_rights (subj_id, obj_id, class_id) values (?, 'RSTM_START', ?)", user, cls);
            // login also creates the users row of type U for REST_MODEL_USER, which
            // removeModelRows deletes.
            Answer model = call("GET", "/rest/api/v1/model/" + cls, login(user), null);
            assertEquals(model.toString(), 200, model.status);
            // The quotes make the match a JSON string value. The RSTM_STOP check has none, so any
            // occurrence of that name fails it.
            assertTrue(model.body, model.body.contains("\"RSTM_START\""));
            assertFalse(model.body, model.body.contains("RSTM_STOP"));
        } finally {
            removeModelRows(user, cls);
        }
    }

    /**
     * The delete order removes rows keyed by the class id before the classes row itself, and
     * removes the users row made by login last. Each statement simply deletes nothing when its
     * rows are absent.
     */
    private static void removeModelRows(String user, String cls) throws SQLException {
        for (String table : new String[]{"transition_rights", "transitions", "states"}) {
            update("delete from " + table + " where class_id = ?", cls);
        }
        update("delete from class_rights where obj_id = ?", cls);
        update("delete from classes where id = ?", cls);
        update("delete from subj_equal where subj_id = ?", user);
        update("delete from users where username = ?", user);
    }

    /**
     * The view VW_CRIT_RSTV_JM of the class RSTV_JM (its Java code in business.app.rstv_jm), granted
     * to the user, on two job machines of its own: GET answers both rows, the POST with a filter on
     * its column HOST the one that matches.
     */
    @Test
    public void viewAnswersItsRowsAndAFilterNarrowsThem() throws Exception {
        try {
            // STRING becomes the base class of the HOST column, and two job machines are written,
            // one per host.
            createView("STRING", "RSTV_H1", "RSTV_H2");
            String cookie = login("REST_VIEW_USER");
            Answer all = call("GET", "/rest/api/v1/view/VW_CRIT_RSTV_JM", cookie, null);
            assertEquals(all.toString(), 200, all.status);
            // These fragments are the JSON form a host value takes in a view row of the answer.
            String h1 = "\"value\":\"RSTV_H1\"", h2 = "\"value\":\"RSTV_H2\"";
            assertTrue(all.body, all.body.contains(h1) && all.body.contains(h2));
            // The bind list fills [h] with RSTV_H2, so the filter should keep only the row whose
            // HOST is RSTV_H2.
            Answer filtered = post("/rest/api/v1/view/VW_CRIT_RSTV_JM", cookie, "{\"filter\": \"{HOST} = [h]\", \"filterBinds\": [\"RSTV_H2\"]}");
            assertEquals(filtered.toString(), 200, filtered.status);
            assertTrue(filtered.body, filtered.body.contains(h2) && !filtered.body.contains(h1));
        } finally {
            dropView();
        }
    }

    /**
     * An OLE column of a view gets a download link under the context path once: the Web API's
     * SDE address already starts with it (WEB_APP_NAME, which the Web API servlet sets to the
     * context path).
     */
    @Test
    public void viewOleColumnLinksTheDownloadUnderTheContextOnce() throws Exception {
        // WEB_APP_NAME is a static shared by every test. It is saved here and restored in finally
        // so other tests see their own value.
        String appName = WebAPISettings.WEB_APP_NAME;
        WebAPISettings.WEB_APP_NAME = "/app";
        try {
            createView("OLE", "RSTV_O1");
            Answer all = call("GET", "/rest/api/v1/view/VW_CRIT_RSTV_JM", login("REST_VIEW_USER"), null);
            assertEquals(all.toString(), 200, all.status);
            assertTrue(all.body, all.body.contains("\"href\":\"" + base + "/sde/"));
        } finally {
            WebAPISettings.WEB_APP_NAME = appName;
            dropView();
        }
    }

    /**
     * A report whose output has two parts (two client paths) links one download, the SDE address
     * of a part, and not the two addresses run together.
     */
    @Test
    public void reportOfTwoPartsLinksOneDownload() throws Exception {
        String appName = WebAPISettings.WEB_APP_NAME;
        WebAPISettings.WEB_APP_NAME = "/app";
        try {
            // Job 9071 at position 1, owned by RSTR_USER, the user whose session reads it below.
            update("insert into orsa_jobs (job, pos, username, out_name, state_code) values (9071, 1, 'RSTR_USER', 'rstr', 3)");
            // Two output parts of the same job and position, told apart by client_path, with
            // one-byte bodies.
            update("insert into orsa_jobs_out (job, pos, out_type, client_path, body) values (9071, 1, 'out', 'a.txt', ?), (9071, 1, 'out', 'b.txt', ?)",
                    "A".getBytes(), "B".getBytes());
            Answer report = call("GET", "/rest/api/v1/report/9071/1", login("RSTR_USER"), null);
            assertEquals(report.toString(), 200, report.status);
            String download = "\"href\":\"" + base + "/sde?";
            // Once contains has shown at least one "/sde?", indexOf equal to lastIndexOf means the
            // body holds exactly one.
            assertTrue(report.body, report.body.contains(download) && report.body.indexOf("/sde?") == report.body.lastIndexOf("/sde?"));
        } finally {
            WebAPISettings.WEB_APP_NAME = appName;
            update("delete from orsa_jobs_out where job = 9071");
            update("delete from orsa_jobs where job = 9071");
            update("delete from users where username = 'RSTR_USER'");
        }
    }

    /** The view VW_CRIT_RSTV_JM: its column HOST of the given type, the job machines, the grant to REST_VIEW_USER. */
    private static void createView(String columnClass, String... hosts) throws SQLException {
        for (String host : hosts) {
            // One Z#JOB_MACHINE row per host, each taking its id from the sequence seq_id.
            update("insert into \"Z#JOB_MACHINE\" (id, c_host) values (nextval('seq_id'), ?)", host);
        }
        update("insert into classes (id, name, short_name) values ('RSTV_JM', 'RSTV_JM', 'RSTV_JM')");
        update("insert into criteria (id, short_name, name, class_id, flags, properties) values ('RSTV_JM_VIEW', 'VW_CRIT_RSTV_JM', 'RSTV', 'RSTV_JM', 'Z', '|NoSystem')");
        // columnClass is written as the base class of the single HOST column, which the tests vary
        // between STRING and OLE.
        update("insert into criteria_columns (criteria_id, alias, position, name, qual, base_class_id) values ('RSTV_JM_VIEW', 'HOST', 1, 'Host', 'HOST', ?)", columnClass);
        update("insert into criteria_rights (subj_id, obj_id, class_id) values ('REST_VIEW_USER', 'RSTV_JM_VIEW', 'RSTV_JM')");
        update("insert into subj_equal (subj_id, equal_id, owner_id) values ('REST_VIEW_USER', 'REST_VIEW_USER', 'REST_VIEW_USER')");
    }

    private static void dropView() throws SQLException {
        update("delete from subj_equal where subj_id = 'REST_VIEW_USER'");
        update("delete from criteria_rights where obj_id = 'RSTV_JM_VIEW'");
        update("delete from criteria_columns where criteria_id = 'RSTV_JM_VIEW'");
        update("delete from criteria where id = 'RSTV_JM_VIEW'");
        update("delete from classes where id = 'RSTV_JM'");
        update("delete from users where username = 'REST_VIEW_USER'");
        // In the Java literal, 'RSTV\\_%' reaches SQL as RSTV\_%, where the escaped underscore
        // matches only a literal underscore. An unescaped _ would match any character, so only
        // hosts like RSTV_H1, RSTV_H2 and RSTV_O1 are deleted.
        update("delete from \"Z#JOB_MACHINE\" where c_host like 'RSTV\\_%'");
    }

    /**
     * Method end (frame 0) and a transition clear all locks of the REST session: the lock
     * service's current user is the session that the login's first request opened.
     */
    @Test
    public void methodEndAndTransitionClearTheSessionsOwnLocks() throws Exception {
        // Logging in first gives the session and its REST_LOCK_USER row before any of the test
        // data exists.
        String cookie = login("REST_LOCK_USER");
        // The insert runs only if JOB_MACHINE is missing, and then counts one row. ownClass
        // records that, so finally deletes the class only when this test created it.
        boolean ownClass = update("insert into classes (id, name, short_name) select 'JOB_MACHINE', 'JOB_MACHINE', 'JOB_MACHINE'"
                + " where not exists (select 1 from classes where id = 'JOB_MACHINE')") == 1;
        update("insert into states (class_id, id, name) values ('JOB_MACHINE', 'RSTL_IDLE', 'RSTL_IDLE'), ('JOB_MACHINE', 'RSTL_BUSY', 'RSTL_BUSY')");
        update("insert into methods (id, name, short_name, class_id, flags, user_driven) values ('RSTL_RUN', 'RSTL_RUN', 'RSTL_RUN', 'JOB_MACHINE', 'M', '1')");
        // The transition RSTL_START calls the method RSTL_RUN through trans_method_sn and moves an
        // object from RSTL_IDLE to RSTL_BUSY.
        update("insert into transitions (id, class_id, short_name, name, trans_method_sn, user_driven, initial_state_id, final_state_id)"
                + " values ('RSTL_START', 'JOB_MACHINE', 'RSTL_START', 'RSTL_START', 'RSTL_RUN', '1', 'RSTL_IDLE', 'RSTL_BUSY')");
        long first = machine("RSTL_A");
        long second = machine("RSTL_B");
        try {
            String method = "/rest/api/v1/method/JOB_MACHINE/RSTL_RUN/";
            // prepare must answer 200 before end is sent in the same session.
            Answer prepare = post(method + "prepare", cookie, "{}");
            assertEquals(prepare.toString(), 200, prepare.status);
            Answer end = post(method + "end", cookie, "{\"frameId\":\"0\"}");
            // The end call's answer carries no content, so 204 is expected rather than 200.
            assertEquals(end.toString(), 204, end.status);
            // The body is a JSON array of the two machine ids as strings, for example
            // ["101","102"].
            Answer transition = post("/rest/api/v1/object?classId=JOB_MACHINE&shortName=RSTL_START", cookie, "[\"" + first + "\",\"" + second + "\"]");
            assertEquals(transition.toString(), 200, transition.status);
        } finally {
            update("delete from \"Z#JOB_MACHINE\" where c_host like 'RSTL\\_%'");
            // Removes the state history left by the transition moving the machines to RSTL_BUSY.
            update("delete from object_state_history where state_id = 'RSTL_BUSY'");
            update("delete from transitions where id = 'RSTL_START'");
            update("delete from methods where id = 'RSTL_RUN'");
            update("delete from states where id like 'RSTL\\_%'");
            if (ownClass) {
                update("delete from classes where id = 'JOB_MACHINE'");
            }
            update("delete from users where username = 'REST_LOCK_USER'");
            // Removes the rtl_users row for REST_LOCK_USER as well as the users row made by login.
            update("delete from rtl_users where username = 'REST_LOCK_USER'");
        }
    }

    /**
     * A maxResults that is not a number answers 400, and the thread of that request keeps no
     * session: another session's requests answer their own user.
     */
    @Test
    public void badMaxResultsLeavesNoSessionToOtherRequests() throws Exception {
        try {
            // Two separate sessions: the bad requests run in the first, and the checks read the
            // second.
            String first = login("RSTV_USER1"), second = login("RSTV_USER2");
            Answer bad = null;
            // the bad requests take several of the server's threads, which the session's requests then meet
            for (int i = 0; i < 8; i++) {
                // "abc" is not a number, so each of these requests should end in 400.
                bad = call("GET", "/rest/api/v1/view/VW_CRIT_RSTV_JM?maxResults=abc", first, null);
            }
            for (int i = 0; i < 8; i++) {
                Answer session = call("GET", "/rest/auth/v1/session", second, null);
                // Each answer must name RSTV_USER2. A server thread still holding RSTV_USER1's
                // session from a bad request would answer that user instead.
                assertTrue(session.toString(), session.body.contains("\"userName\":\"RSTV_USER2\""));
            }
            // Only the last bad answer is kept, and it is checked after the other session's
            // requests have run.
            assertEquals(bad.toString(), 400, bad.status);
        } finally {
            update("delete from users where username in ('RSTV_USER1', 'RSTV_USER2')");
        }
    }

    /** file/dirs without a directory lists the subfolders of the home (stdio.home_path). */
    @Test
    public void dirsWithoutDirectoryListTheHome() throws Exception {
        // A fresh temporary directory holding a single subfolder, RSTF_SUB, which is the name the
        // answer must list.
        File home = Files.createTempDirectory("rest-home").toFile();
        new File(home, "RSTF_SUB").mkdir();
        // The container settings now point stdio.home_path at that directory, so a dirs request
        // without a directory lists it.
        GlobalSettings.get().getContainerSettings().setProperty("stdio.home_path", home.getPath());
        try {
            Answer dirs = call("GET", "/rest/api/v1/file/dirs", login("RSTF_USER"), null);
            assertEquals(dirs.toString(), 200, dirs.status);
            assertTrue(dirs.body, dirs.body.contains("\"RSTF_SUB\""));
        } finally {
            update("delete from users where username = 'RSTF_USER'");
        }
    }

    /** An object of JOB_MACHINE on host; its id. */
    private static long machine(String host) throws SQLException {
        // A connection of its own, because the id comes back through a RETURNING clause, which
        // needs executeQuery rather than update's executeUpdate.
        try (Connection cn = CDAContainer.get().getDatabaseUnit("main").getDatabase(DatabaseType.getDefault()).getConnection();
             PreparedStatement ps = cn.prepareStatement("insert into \"Z#JOB_MACHINE\" (id, c_host, c_start_time, c_last_time)"
                     + " values (nextval('seq_id'), ?, now(), now()) returning id")) {
            ps.setString(1, host);
            try (ResultSet rs = ps.executeQuery()) {
                // The insert returns a single row, so next is not checked before the id is read.
                rs.next();
                // Committing before reading the id makes the row visible to the server's own
                // connections.
                cn.commit();
                return rs.getLong(1);
            }
        }
    }

    /** A POST of the JSON body in the session of the cookie. */
    private static Answer post(String path, String cookie, String json) throws Exception {
        // Like call, but with the caller's JSON body and a cookie always set. It reads neither
        // Set-Cookie nor WWW-Authenticate, so the returned Answer leaves cookie and authenticate
        // null.
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Accept", "application/json, text/plain;q=0.5");
        connection.setRequestProperty("Content-Type", "application/json");
        connection.setRequestProperty("Cookie", cookie);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        Answer answer = new Answer();
        answer.status = connection.getResponseCode();
        // For a status of 400 or more the body is in the error stream; a missing stream leaves the
        // body empty.
        InputStream in = answer.status < 400 ? connection.getInputStream() : connection.getErrorStream();
        answer.body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        return answer;
    }

    /**
     * Leaves the HTTP session as the REST basic login leaves it once its licence check has passed
     * (no licence is shipped, so it refuses): the body of SessionContext.authenticate after
     * checkLicense for the operator named by the parameter user (a users row of type U, made if
     * missing), as BasicAuthentication.doAuthenticate runs it; the REST login registers no session.
     */
    private static class BehindLicenceCheck extends HttpServlet {
        @Override
        protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
            // Creating the session here makes the answer carry the Set-Cookie header that login
            // returns.
            HttpSession session = request.getSession();
            // The operation context is opened with the business DAO provider and revoked in
            // finally, so the server thread does not keep it after this request.
            OperationContext.establish(ServiceUtils.lookup(IBusinessDAOProvider.class).get());
            try {
                // Binds the SessionContext to this HTTP session through HttpSessionBackend, keyed
                // by the session's id.
                SessionContext.establish(new HttpSessionBackend(session), session.getId());
                SessionContext context = SessionContext.get();
                // operator first makes sure the users row exists, then the row is loaded by name
                // and authenticated.
                User user = new UserAuthenticator(UserDataAccess.getInstance().getUserByName(operator(request.getParameter("user")))).authenticate();
                context.setAdministrator(user);
                // setAuthenticatedUser is reached by reflection with setAccessible, since it is
                // called here from outside SessionContext.
                java.lang.reflect.Method setAuthenticatedUser = SessionContext.class.getDeclaredMethod("setAuthenticatedUser", User.class);
                setAuthenticatedUser.setAccessible(true);
                setAuthenticatedUser.invoke(context, user);
            } catch (Exception e) {
                // Any failure becomes an IOException, so the request fails and login's check for a
                // 200 answer fails with it.
                throw new IOException(e);
            } finally {
                OperationContext.revoke();
            }
        }

        private static String operator(String name) throws SQLException {
            // Insert-if-absent: the name fills all three placeholders, so a second login of the
            // same user leaves the existing row as it is.
            update("insert into users (username, name, type, properties) select ?, ?, 'U', '|SESSION|'"
                    + " where not exists (select 1 from users where username = ?)", name, name, name);
            return name;
        }
    }

    /** The session cookie of a REST session of the operator user, logged in behind the licence check. */
    static String login(String user) throws Exception {
        // The user name goes into the query string unencoded; the names the tests pass are plain
        // letters and underscores.
        Answer answer = call("GET", "/behind-licence-check?user=" + user, null, null);
        assertEquals(answer.toString(), 200, answer.status);
        return answer.cookie;
    }

    /** One statement on the database of the unit "main", with its parameters. */
    static int update(String sql, Object... parameters) throws SQLException {
        // Each call opens a fresh connection from the unit "main" and closes it with the
        // statement.
        try (Connection cn = CDAContainer.get().getDatabaseUnit("main").getDatabase(DatabaseType.getDefault()).getConnection();
             PreparedStatement ps = cn.prepareStatement(sql)) {
            for (int i = 0; i < parameters.length; i++) {
                // JDBC parameters are numbered from 1, so the i-th argument binds to placeholder i
                // + 1.
                ps.setObject(i + 1, parameters[i]);
            }
            int count = ps.executeUpdate();
            // the unit's connections do not commit by themselves
            if (!cn.getAutoCommit()) {
                cn.commit();
            }
            // The count of affected rows; methodEndAndTransitionClearTheSessionsOwnLocks uses it
            // to learn whether its class insert ran.
            return count;
        }
    }

    /**
     * Matched by a resource, and refused by the authentication filter for want of credentials.
     */
    private static void refused(String method, String path) throws Exception {
        Answer answer = call(method, path, null, null);
        assertEquals(method + " " + path + ": " + answer, 401, answer.status);
        // With no cookie sent, the filter's body must be exactly the
        // AUTHENTICATION_EMPTY_CREDENTIALS message.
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
        // Only POST sends a body: the /object path takes a JSON array of ids, and every other POST
        // path takes an empty object.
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
        // The stream can be null when the answer has no body; the body is then the empty string.
        if (in != null) {
            in.transferTo(body);
            in.close();
        }
        answer.body = body.toString(StandardCharsets.UTF_8.name());
        String setCookie = connection.getHeaderField("Set-Cookie");
        // Keeps only the name=value part before the first ';', so "JSESSIONID=node0x; Path=/app"
        // gives "JSESSIONID=node0x". Without a Set-Cookie header the cookie that was sent is kept,
        // so chained calls stay in one session.
        answer.cookie = setCookie != null ? setCookie.split(";")[0] : cookie;
        answer.authenticate = connection.getHeaderField("WWW-Authenticate");
        return answer;
    }

    /**
     * A request's answer: status, body, session cookie and WWW-Authenticate header. call fills all
     * four; post fills only status and body.
     */
    private static final class Answer {
        int status;
        String body;
        String cookie;
        String authenticate;

        @Override
        public String toString() {
            // Used as the message of failed assertions and, in passwordWithAColonIsChecked, as the
            // value two answers are compared by.
            return status + " " + body;
        }
    }
}
