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

    private static ConfigurableApplicationContext context;
    private static Path fio;
    private static String base;
    private static HttpServer appServer;
    private static String appServerUrl;

    @BeforeClass
    public static void start() throws Exception {
        fio = Files.createTempDirectory("dbi-rest-fio");
        Files.createDirectories(fio.resolve("BackupDelete"));
        Files.write(fio.resolve("BackupDelete").resolve("z_client.sql"), "drop table x;".getBytes(StandardCharsets.UTF_8));
        Files.write(fio.resolve("secret.txt"), "outside".getBytes(StandardCharsets.UTF_8));
        try (Connection connection = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/postgres", "postgres", "");
             Statement st = connection.createStatement()) {
            ResultSet rs = st.executeQuery("select 1 from pg_database where datname = 'dbi_deployer_test'");
            if (!rs.next()) {
                st.execute("create database dbi_deployer_test");
            }
        }
        // the application server whose session the CFT update calls check: only session "ok" is live
        appServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        appServer.createContext("/", exchange -> {
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            exchange.sendResponseHeaders("JSESSIONID=ok".equals(cookie) ? 200 : 302, -1);
            exchange.close();
        });
        appServer.start();
        appServerUrl = "http://127.0.0.1:" + appServer.getAddress().getPort() + "/";
        context = new SpringApplicationBuilder(DbiDeployerRestApplication.class)
                .properties("spring.config.name=dbi-deployer-rest")
                .run("--server.port=0", "--fio.path=" + fio,
                        "--database.url=jdbc:postgresql://127.0.0.1:5432/dbi_deployer_test", "--database.schema=public");
        base = "http://127.0.0.1:" + ((WebServerApplicationContext) context).getWebServer().getPort();
    }

    @AfterClass
    public static void stop() {
        if (context != null) {
            context.close();
        }
        if (appServer != null) {
            appServer.stop(0);
        }
    }

    private static HttpResponse<String> get(String path, String jsonBody) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create(base + path));
        request.method("GET", jsonBody == null ? HttpRequest.BodyPublishers.noBody()
                : HttpRequest.BodyPublishers.ofString(jsonBody));
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    @Test
    public void diagReportsVersions() throws Exception {
        HttpResponse<String> response = get("/diag", null);
        assertEquals(200, response.statusCode());
        assertEquals("dbi-deployment-rest version : 1.0 dbi-deployment version : 1.0", response.body());
    }

    @Test
    public void exportServesOnlyBackupFiles() throws Exception {
        HttpResponse<String> response = get("/rest/api/export", "{\"path\":\"z_client.sql\"}");
        assertEquals(200, response.statusCode());
        assertEquals("drop table x;", response.body());
        assertTrue(response.headers().firstValue("Content-Disposition").orElse("").contains("z_client.sql"));

        assertEquals(400, get("/rest/api/export", "{\"path\":\"../secret.txt\"}").statusCode());
    }

    @Test
    public void cftUpdateAnswersPostgresVersionOnlyForLiveSession() throws Exception {
        HttpResponse<String> response = get("/rest/api/cft-update/pg-version",
                "sessionId=ok;connectionUrl=" + appServerUrl);
        assertEquals(200, response.statusCode());
        assertTrue(response.body(), response.body().matches("\\d+\\.\\d+.* on .*"));

        assertEquals(400, get("/rest/api/cft-update/pg-version", "sessionId=gone;connectionUrl=" + appServerUrl)
                .statusCode());
    }
}
