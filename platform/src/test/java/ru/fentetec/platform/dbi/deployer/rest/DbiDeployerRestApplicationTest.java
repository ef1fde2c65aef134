/*
 * Starts DbiDeployerRestApplication once for the class, with its own settings file, on a free
 * port. Around it the class sets up a temporary fio directory, a war holding the model jar, the
 * PostgreSQL database dbi_deployer_test, and an in-JVM HTTP server that answers as the application
 * server. The static fields are filled in start() and shared by every test. Requests carry a
 * session id, either as js in a JSON body or as sessionId= in a semicolon-separated body, plus the
 * application server address. The REST app checks that session against the in-JVM server, where
 * cookie ok means owner APP and other means OTHER. Tests that need tables drop and recreate them
 * first, so test order and reruns don't matter.
 */
package ru.fentetec.platform.dbi.deployer.rest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.web.context.WebServerApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Starts the DBI deployer REST front end the way its start class does (its own settings file) on a
 * free port and sends requests to its controllers.
 */
public class DbiDeployerRestApplicationTest {

    /**
     * The Spring context of the REST app, closed in stop().
     */
    private static ConfigurableApplicationContext context;
    /**
     * Temporary directory passed as both fio.path and war.path, so backups and the war live in the
     * same place.
     */
    private static Path fio;
    /**
     * Root URL of the REST app, built only after startup from the port actually bound.
     */
    private static String base;
    private static HttpServer appServer;
    /**
     * Ends with a slash, and the tests pass it as urlsp or connectionUrl.
     */
    private static String appServerUrl;

    @BeforeClass
    public static void start() throws Exception {
        fio = Files.createTempDirectory("dbi-rest-fio");
        // BackupDelete holds the file that export may serve. secret.txt sits one level above it so
        // the traversal case has a real target.
        Files.createDirectories(fio.resolve("BackupDelete"));
        Files.write(fio.resolve("BackupDelete").resolve("z_client.sql"), "drop table x;".getBytes(StandardCharsets.UTF_8));
        Files.write(fio.resolve("secret.txt"), "outside".getBytes(StandardCharsets.UTF_8));
        // Connects to the postgres maintenance database because the test database may not exist
        // yet. create database runs only when pg_database has no row, since it fails on an
        // existing name.
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
             Statement st = connection.createStatement()) {
            ResultSet rs = st.executeQuery("select 1 from pg_database where datname = 'dbi_deployer_test'");
            if (!rs.next()) {
                st.execute("create database dbi_deployer_test");
            }
        }
        // the application server as the back end answers: its root without a login, its session
        // resource with the user of a logged-in session ("ok": the owner APP, "other": OTHER), else 401
        appServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The root answers 200 with no body (length -1). This matches the application root
        // answering 200 even for a dead session.
        appServer.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        appServer.createContext("/rest/auth/v1/session", exchange -> {
            // String.valueOf turns a missing Cookie header into the string "null", which falls
            // through to 401 instead of throwing.
            String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
            String user = cookie.equals("JSESSIONID=ok") ? "APP" : cookie.equals("JSESSIONID=other") ? "OTHER" : null;
            // substring(11) strips the 11 characters of "JSESSIONID=", so "JSESSIONID=ok" gives
            // the session id "ok".
            byte[] body = (user == null ? "Authentication needed"
                    : "{\"links\":[],\"userName\":\"" + user + "\",\"sessionId\":\"" + cookie.substring(11) + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(user == null ? 401 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        appServer.start();
        appServerUrl = "http://127.0.0.1:" + appServer.getAddress().getPort() + "/";
        // the application war holds the model jar built from the test model files
        Path model = Path.of(DbiDeployerRestApplicationTest.class.getResource("/ru/fentetec/platform/dbi/deployer/model").toURI());
        // The war gets one entry, WEB-INF/lib/model.jar, whose bytes are a second zip written
        // through an inner ZipOutputStream wrapping the war stream.
        try (ZipOutputStream war = new ZipOutputStream(Files.newOutputStream(fio.resolve("application.war")))) {
            war.putNextEntry(new ZipEntry("WEB-INF/lib/model.jar"));
            ZipOutputStream jar = new ZipOutputStream(war);
            for (Path file : Files.walk(model).filter(Files::isRegularFile).collect(Collectors.toList())) {
                jar.putNextEntry(new ZipEntry(model.relativize(file).toString().replace('\\', '/')));
                jar.write(Files.readAllBytes(file));
            }
            // finish writes the inner zip's directory without closing the war stream, which the
            // outer try then closes properly.
            jar.finish();
        }
        // spring.config.name makes Spring read dbi-deployer-rest settings instead of the default
        // name. The command-line arguments override those settings, and server.port=0 takes a free
        // port.
        context = new SpringApplicationBuilder(DbiDeployerRestApplication.class)
                .properties("spring.config.name=dbi-deployer-rest")
                .run("--server.port=0", "--fio.path=" + fio, "--war.path=" + fio, "--war.name=application.war",
                        "--database.url=jdbc:postgresql://127.0.0.1:5432/dbi_deployer_test", "--database.schema=public");
        // The bound port is read from the embedded web server, because the port 0 that was passed
        // is not the real one.
        base = "http://127.0.0.1:" + ((WebServerApplicationContext) context).getWebServer().getPort();
    }

    @AfterClass
    public static void stop() {
        // Both are checked for null because start() may have failed before creating them.
        if (context != null) {
            context.close();
        }
        if (appServer != null) {
            appServer.stop(0);
        }
    }

    /**
     * Sends a GET that still carries a body, because these endpoints read their arguments from the
     * request body.
     */
    private static HttpResponse<String> get(String path, String jsonBody) throws Exception {
        return send("GET", path, jsonBody);
    }

    private static HttpResponse<String> send(String method, String path, String jsonBody) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path));
        // A null body gives a request with no body at all rather than an empty string.
        request.method(method, jsonBody == null ? HttpRequest.BodyPublishers.noBody()
                : HttpRequest.BodyPublishers.ofString(jsonBody));
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    public void diagReportsVersions() throws Exception {
        HttpResponse<String> response = get("/diag", null);
        assertEquals(200, response.statusCode());
        // The body must match this text exactly, spaces included.
        assertEquals("dbi-deployment-rest version : 1.0 dbi-deployment version : 1.0", response.body());
    }

    @Test
    public void exportServesOnlyBackupFiles() throws Exception {
        // The JSON prefix stays open after the trailing comma, and each request completes it with
        // its own path field.
        String session = "{\"js\":\"ok\",\"urlsp\":\"" + appServerUrl + "\",";
        HttpResponse<String> response = get("/rest/api/export", session + "\"path\":\"z_client.sql\"}");
        assertEquals(200, response.statusCode());
        assertEquals("drop table x;", response.body());
        assertTrue(response.headers().firstValue("Content-Disposition").orElse("").contains("z_client.sql"));

        // A path climbing out of BackupDelete gets 400 even though secret.txt exists there.
        assertEquals(400, get("/rest/api/export", session + "\"path\":\"../secret.txt\"}").statusCode());
        // only to the owner's live session
        assertEquals(400, get("/rest/api/export", "{\"js\":\"VPROGDEAD\",\"urlsp\":\"" + appServerUrl
                + "\",\"path\":\"z_client.sql\"}").statusCode());
    }

    @Test
    public void cftUpdateAnswersPostgresVersionOnlyForOwnersLiveSession() throws Exception {
        // The cft-update endpoints take semicolon-separated key=value pairs, not JSON.
        HttpResponse<String> response = get("/rest/api/cft-update/pg-version",
                "sessionId=ok;connectionUrl=" + appServerUrl);
        assertEquals(200, response.statusCode());
        // matches needs the whole body to fit, so it must start with a major.minor number and
        // contain " on ".
        assertTrue(response.body(), response.body().matches("\\d+\\.\\d+.* on .*"));

        // a dead session, though the application's root answers 200
        HttpResponse<String> dead = get("/rest/api/cft-update/dbi-rest-version", "sessionId=VPROGDEAD;connectionUrl=" + appServerUrl);
        assertEquals(dead.body(), 400, dead.statusCode());
        // The error text ends with the status that the session resource gave for the dead cookie.
        assertTrue(dead.body(), dead.body().endsWith("server answered 401"));
        // a live session of another user than the owner
        HttpResponse<String> other = get("/rest/api/cft-update/pg-version", "sessionId=other;connectionUrl=" + appServerUrl);
        assertEquals(other.body(), 400, other.statusCode());
        assertTrue(other.body(), other.body().contains("OTHER is not the owner APP"));
    }

    @Test
    public void cftUpdateTaskInfoSeparatesRecords() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/dbi_deployer_test", "postgres", "");
             Statement st = connection.createStatement()) {
            st.execute("create schema if not exists rtl");
            // the task query orders by to_number(owner), which the application's database has
            st.execute("create or replace function to_number(varchar) returns numeric language sql as 'select $1::numeric'");
            // The table is dropped and recreated so rows from an earlier run don't join the
            // result.
            st.execute("drop table if exists rtl.topics");
            st.execute("create table rtl.topics (class varchar(4000), owner varchar(4000), topic varchar(4000), id varchar(4000),"
                    + " notes varchar(4000), type varchar(4000))");
            // Two records share topic T1, with owners 1 and 2.
            st.execute("insert into rtl.topics values ('UPDATE_TASK', '1', 'T1', 'A', 'first', 'X'),"
                    + " ('UPDATE_TASK', '2', 'T1', 'B', 'second', 'Y')");
        }
        HttpResponse<String> response = get("/rest/api/cft-update/task-info",
                "sessionId=ok;connectionUrl=" + appServerUrl + ";topic=T1");
        assertEquals(response.body(), 200, response.statusCode());
        // The owner 2 record comes first, so records are ordered by owner descending. Each record
        // lists owner, notes, type and id, and everything is joined with semicolons.
        assertEquals("owner=2;notes=second;type=Y;id=B;owner=1;notes=first;type=X;id=A", response.body());
    }

    /** A log line of a live session that has no user row is written, without its session id. */
    @Test
    public void cftUpdateWritesLogOfSessionWithoutUserRow() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/dbi_deployer_test", "postgres", "");
             Statement st = connection.createStatement()) {
            // Several statements separated by semicolons run in one execute call.
            st.execute("create schema if not exists rtl; create schema if not exists app; create schema if not exists aud");
            st.execute("create sequence if not exists app.seq_id");
            // rtl_users is left empty, so the logged-in session has no user row.
            st.execute("drop table if exists rtl.rtl_users, aud.diary2");
            st.execute("create table rtl.rtl_users (id numeric, host_sid varchar(256))");
            st.execute("create table aud.diary2 (id numeric, time timestamp, audsid numeric, user_id varchar(70), topic varchar(1),"
                    + " code varchar(30), text varchar(4000))");
        }
        HttpResponse<String> response = send("POST", "/rest/api/cft-update/write-log",
                "sessionId=ok;connectionUrl=" + appServerUrl + ";user=APP;code=UPD;text=done");
        assertEquals(response.body(), 200, response.statusCode());
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/dbi_deployer_test", "postgres", "");
             Statement st = connection.createStatement();
             ResultSet rs = st.executeQuery("select count(*) from aud.diary2 where audsid is null and user_id = 'APP' and text = 'done'")) {
            rs.next();
            assertEquals(1, rs.getInt(1));
        }
    }

    /** Table, index, check constraint, trigger and partitions of the test model in the test database. */
    private static String modelObjects() throws Exception {
        // Returns five counts joined by spaces: table, index, check constraint, non-internal
        // triggers of Z#DTEST, and child partitions of Z#DPART. For example, "1 1 1 1 3" means a
        // full deploy. to_regclass gives null for a missing table, so the counts drop to 0 instead
        // of the query failing.
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/dbi_deployer_test", "postgres", "");
             Statement st = connection.createStatement();
             ResultSet rs = st.executeQuery("select (select count(*) from pg_tables where tablename = 'Z#DTEST'),"
                     + " (select count(*) from pg_indexes where indexname = 'Z#IX_DTEST_NAME'),"
                     + " (select count(*) from pg_constraint where conname = 'Z#CK_DTEST_SUM'),"
                     + " (select count(*) from pg_trigger where tgrelid = to_regclass('\"Z#DTEST\"') and not tgisinternal),"
                     + " (select count(*) from pg_inherits where inhparent = to_regclass('\"Z#DPART\"'))")) {
            rs.next();
            return rs.getInt(1) + " " + rs.getInt(2) + " " + rs.getInt(3) + " " + rs.getInt(4) + " " + rs.getInt(5);
        }
    }

    @Test
    public void deployThenDeleteModelObjects() throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/dbi_deployer_test", "postgres", "");
             Statement st = connection.createStatement()) {
            // cascade also removes the partitions and anything else depending on the two tables.
            st.execute("drop table if exists \"Z#DTEST\", \"Z#DPART\" cascade");
        }
        String dead = "{\"js\":\"VPROGDEAD\",\"urlsp\":\"" + appServerUrl + "\",\"pipename\":\"p\",\"pck\":\"TYPE DTEST\"}";
        // A deploy with a dead session gets 400 and leaves the database untouched, as the next "0
        // 0 0 0 0" shows.
        assertEquals(400, send("POST", "/rest/api/v1/deploy", dead).statusCode());
        assertEquals("0 0 0 0 0", modelObjects());
        String call = "{\"js\":\"ok\",\"urlsp\":\"" + appServerUrl + "\",\"pipename\":\"p\",\"pck\":\"";
        // The pck lines travel in one string, separated by semicolons.
        HttpResponse<String> deployed = send("POST", "/rest/api/v1/deploy", call + "TYPE DTEST;TYPE DPART\"}");
        assertEquals(deployed.body(), 200, deployed.statusCode());
        assertEquals("1 1 1 1 3", modelObjects());

        // Deletes only the index and the constraint, so the table, its trigger and the three
        // partitions remain ("1 0 0 1 3").
        HttpResponse<String> deleted = get("/rest/api/v1/delete", call + "IDX DTEST Z#IX_DTEST_NAME;CONSTR DTEST Z#CK_DTEST_SUM\"}");
        assertEquals(deleted.body(), 200, deleted.statusCode());
        assertEquals("1 0 0 1 3", modelObjects());
        // The dropped index's DDL is kept in BackupDelete/CREATE_INDEXES.sql.
        assertTrue(Files.readString(fio.resolve("BackupDelete").resolve("CREATE_INDEXES.sql")).contains("Z#IX_DTEST_NAME"));
    }
}
