package ru.fentetec.platform.useradmin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.time.Duration;

import javax.servlet.http.Cookie;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.oauth2.core.endpoint.OAuth2AuthorizationRequest;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.context.junit4.SpringRunner;

import ru.fentetec.platform.useradmin.authentication.CookieService;
import ru.fentetec.platform.useradmin.authentication.service.AuthenticationService;
import ru.fentetec.platform.useradmin.authentication.userdetails.UseradminUserDetails;
import ru.fentetec.platform.useradmin.authentication.userdetails.UserInfoImpl;

/**
 * useradmin started on the local PostgreSQL (orm.data.url, the database "test" unless the system
 * property names another): the password login, and one request to each REST controller behind it.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
public class UseradminApplicationTest {

    private static final String URL = System.getProperty("orm.data.url",
            "jdbc:postgresql://localhost:5432/test?currentSchema=uadm,aud,app,public");

    /** The application name of this run's connections, to count them in pg_stat_activity. */
    private static final String APPLICATION_NAME = "useradmin-test-" + ProcessHandle.current().pid();

    @DynamicPropertySource
    static void applicationName(DynamicPropertyRegistry registry) {
        registry.add("orm.data.url", () -> URL + "&ApplicationName=" + APPLICATION_NAME);
        registry.add("orm.metamodel.url", () -> URL + "&ApplicationName=" + APPLICATION_NAME);
    }

    @LocalServerPort
    private int port;

    private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

    /**
     * The platform's schema, useradmin's own tables with the session idle time that they ship, and
     * the rows a login needs: the database account postgres registered as administrator POSTGRES
     * and a group.
     */
    @BeforeClass
    public static void database() throws Exception {
        // the schema goes where the platform keeps it: the default search path, not currentSchema
        try (Connection c = DriverManager.getConnection(URL.replaceAll("\\?.*", ""), "postgres", "");
             Statement s = c.createStatement()) {
            s.execute(resource("db/schema.sql"));
            // the idle time comes from useradmin's schema alone, not from an earlier run
            s.execute("delete from profiles where profile = 'DEFAULT' and resource_name = 'IDLE_TIME'");
            s.execute(resource("db/useradmin-schema.sql"));
            s.execute("delete from users where username in ('POSTGRES', 'OPERS', 'CLERKS', 'SENIORS', 'PLAIN', 'EDITED', 'CASEA', 'CASEB')");
            s.execute("delete from subj_equal where subj_id in ('CLERKS', 'SENIORS') or equal_id in ('CLERKS', 'SENIORS')");
            s.execute("delete from class_rights where subj_id = 'CLERKS'");
            s.execute("delete from classes where id = 'CLIENT'");
            s.execute("insert into classes (id, name, kernel) values ('CLIENT', 'Клиент', '0')");
            s.execute("insert into users (username, name, type, properties) values "
                    + "('POSTGRES', 'Администратор', 'U', '|UADMIN|'), ('OPERS', 'Операторы', 'G', null), "
                    + "('PLAIN', 'Пользователь', 'U', null)");
        }
    }

    private static String resource(String name) throws Exception {
        try (InputStream in = UseradminApplicationTest.class.getClassLoader().getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private HttpResponse<String> login(String user) throws Exception {
        return client.send(HttpRequest.newBuilder(uri("/rest/api/v1/auth"))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString("{\"username\":\"" + user + "\",\"password\":\"secret\"}"))
                .build(), HttpResponse.BodyHandlers.ofString());
    }

    private URI uri(String path) {
        return URI.create("http://localhost:" + port + path);
    }

    private int get(String token, String path) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(uri("/rest/api/v1/" + path));
        if (token != null) {
            request.header("Authorization", "Bearer " + token);
        }
        HttpResponse<String> response = client.send(request.build(), HttpResponse.BodyHandlers.ofString());
        return response.statusCode();
    }

    private int send(String token, String method, String path, String json) throws Exception {
        HttpResponse<String> response = client.send(HttpRequest.newBuilder(uri("/rest/api/v1/" + path))
                .header("Authorization", "Bearer " + token)
                .header("Content-Type", "application/json")
                .method(method, HttpRequest.BodyPublishers.ofString(json))
                .build(), HttpResponse.BodyHandlers.ofString());
        return response.statusCode();
    }

    @Test
    public void loginOfAnUnknownAccountIsRefused() throws Exception {
        assertEquals(403, login("no_such_account").statusCode());
        assertEquals(403, get(null, "profiles"));
    }

    private String token() throws Exception {
        HttpResponse<String> login = login("postgres");
        assertEquals(login.body(), 200, login.statusCode());
        return login.body().replaceAll(".*\"token\":\"([^\"]+)\".*", "$1");
    }

    /**
     * A .grp file is uploaded: the group is created with its class right (not in menu) and
     * joined to the group that it names.
     */
    @Test
    public void groupFileUploadDeploysTheGroup() throws Exception {
        String token = token();
        assertEquals(200, send(token, "POST", "group", "{\"shortname\":\"SENIORS\",\"fullname\":\"Старшие\"}"));

        String boundary = "grp" + System.nanoTime();
        String body = part(boundary, "files\"; filename=\"clerks.grp",
                "UGRP CLERKS 'Клерки'\n\nTYPE CLIENT.inMenu=false\nUGRPS SENIORS\n")
                + part(boundary, "replaceRights", "false")
                + part(boundary, "metaObjectTypeFilter", "{\"showClasses\":true}")
                + "--" + boundary + "--\r\n";
        HttpResponse<String> upload = client.send(HttpRequest.newBuilder(uri("/rest/api/v1/object/rights/upload"))
                .header("Authorization", "Bearer " + token)
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8))
                .build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(upload.body(), 200, upload.statusCode());

        try (Connection c = DriverManager.getConnection(URL.replaceAll("\\?.*", ""), "postgres", "");
             Statement s = c.createStatement()) {
            assertEquals("1", single(s, "select not_in_menu from class_rights where subj_id = 'CLERKS' and obj_id = 'CLIENT'"));
            assertEquals("G", single(s, "select type from users where username = 'CLERKS'"));
            assertEquals("1", single(s, "select count(*) from subj_equal where subj_id = 'CLERKS' and equal_id = 'SENIORS'"));
        }
    }

    private static String part(String boundary, String name, String content) {
        return "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + content + "\r\n";
    }

    private static String single(Statement s, String sql) throws Exception {
        try (java.sql.ResultSet rs = s.executeQuery(sql)) {
            return rs.next() ? rs.getString(1) : null;
        }
    }

    private HttpResponse<String> upload(String token, String body, String boundary) throws Exception {
        return client.send(HttpRequest.newBuilder(uri("/rest/api/v1/object/rights/upload"))
                .header("Authorization", "Bearer " + token)
                .header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8))
                .build(), HttpResponse.BodyHandlers.ofString());
    }

    /** Two .grp files, one of them named in upper case, are one grp upload. */
    @Test
    public void groupFilesWhoseExtensionsDifferInCaseAreUploaded() throws Exception {
        String boundary = "grp" + System.nanoTime();
        String body = part(boundary, "files\"; filename=\"a.grp", "UGRP CASEA 'Первая'\n")
                + part(boundary, "files\"; filename=\"b.GRP", "UGRP CASEB 'Вторая'\n")
                + part(boundary, "replaceRights", "false")
                + part(boundary, "metaObjectTypeFilter", "{\"showClasses\":true}")
                + "--" + boundary + "--\r\n";
        HttpResponse<String> upload = upload(token(), body, boundary);
        assertEquals(upload.body(), 200, upload.statusCode());
    }

    /** A user whose properties are empty is offered for copying rights and groups. */
    @Test
    public void userWithoutPropertiesIsListedForCopyRightsAndGroups() throws Exception {
        HttpResponse<String> response = client.send(HttpRequest.newBuilder(uri("/rest/api/v1/users/listForCopyRightsAndGroupsByPage?"
                + "page=1&size=100&searchFields=shortname&searchText=&sortBy=shortname&orderType=asc&id=POSTGRES"))
                .header("Authorization", "Bearer " + token()).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(response.body(), 200, response.statusCode());
        assertTrue(response.body(), response.body().contains("\"PLAIN\""));
    }

    /** A group saved from a form without a description section. */
    @Test
    public void groupWithoutDescriptionIsSaved() throws Exception {
        String token = token();
        assertEquals(200, send(token, "POST", "group", "{\"shortname\":\"EDITED\",\"fullname\":\"Правка\"}"));
        assertEquals(200, send(token, "PUT", "group", "{\"main\":{\"shortname\":\"EDITED\",\"fullname\":\"Правленая\"}}"));
    }

    /** Report rights recreated for selected subjects, none given: the stream holds END alone. */
    @Test
    public void recreatingReportRightsForNoSelectedSubjectsEnds() throws Exception {
        HttpResponse<String> response = client.send(HttpRequest.newBuilder(uri("/rest/api/v1/subject/rights/recreate/reports?"
                + "revokeUnusedRights=false&absolutelyAvailable=false&inclusiveGroups=false&recreateMode=0"))
                .header("Authorization", "Bearer " + token())
                .POST(HttpRequest.BodyPublishers.noBody()).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(response.body(), 200, response.statusCode());
        assertEquals("END\r\n", response.body());
    }

    @Test
    public void eachControllerAnswersBehindTheLogin() throws Exception {
        String token = token();

        String page = "page=1&size=10&searchFields=shortname&searchText=&sortBy=shortname&orderType=asc";
        assertEquals(200, get(token, "auth/details"));
        assertEquals(200, get(token, "application/settings"));
        assertEquals(200, get(token, "users/list?" + page));
        assertEquals(200, get(token, "users/equals/group?id=POSTGRES"));
        // an id marked @AutoDecodeParam arrives encoded once more ("G" as %2547)
        assertEquals(200, get(token, "user/textview?id=POST%2547RES"));
        assertEquals(200, send(token, "POST", "user/rights?id=OPERS", "[]"));
        assertEquals(200, get(token, "group/textview?id=OPERS"));
        assertEquals(200, get(token, "group/rights/all?id=OPERS"));
        assertEquals(200, get(token, "groups/list?" + page));
        assertEquals(200, get(token, "groups/equals/group?id=OPERS"));
        assertEquals(200, send(token, "POST", "subjects/children",
                "[{\"main\":{\"shortname\":\"OPERS\"},\"type\":\"GROUP\"}]"));
        assertEquals(200, get(token, "metaobject/classes?searchText=CLIENT"));
        assertEquals(200, get(token, "object/rights/CLIENT/subjects?classname=CLIENT&type=CLASS"));
        assertEquals(200, get(token, "access/attribute/classes?id=OPERS"));
        assertEquals(200, get(token, "access/instance/classes?id=OPERS"));
        assertEquals(200, get(token, "profiles"));
        assertEquals(200, get(token, "audit/list?page=1&size=10&sortBy=date&orderType=desc"));
        assertEquals(200, get(token, "reports"));
        // the licence pages are outside the token filter: the session of the requests above
        assertEquals(200, get(null, "license/settings"));
        assertEquals(200, send(token, "PUT", "subject/rights/copy?sourceSubjectId=OPERS&destSubjectId=POSTGRES", "{}"));
        assertEquals(200, get(token, "license/settings"));
    }

    /** An authorization request cookie that carries an object of a class outside the request's own is refused. */
    @Test(expected = IllegalArgumentException.class)
    public void authorizationRequestCookieWithAForeignObjectIsRefused() {
        CookieService cookies = new CookieService();
        OAuth2AuthorizationRequest request = OAuth2AuthorizationRequest.authorizationCode().authorizationUri("https://idp/auth")
                .clientId("client").attributes(attributes -> attributes.put("file", new File("x"))).build();
        cookies.deserialize(new Cookie("oauth2_auth_request", cookies.serialize(request)), OAuth2AuthorizationRequest.class);
    }

    /** A group that does not exist has no text view: the request is refused as a bad one. */
    @Test
    public void textViewOfAnUnknownGroupIsRefused() throws Exception {
        assertEquals(400, get(token(), "group/textview?id=NO_SUCH_GROUP"));
    }

    /**
     * A login's first API call on the shipped schemas: the session idle time is the DEFAULT
     * profile's IDLE_TIME (60 minutes) from useradmin's schema, asked of no other server.
     */
    @Test
    public void firstApiCallTakesTheShippedIdleTime() throws Exception {
        HttpResponse<String> response = client.send(HttpRequest.newBuilder(uri("/rest/api/v1/profiles"))
                .header("Authorization", "Bearer " + token()).build(), HttpResponse.BodyHandlers.ofString());
        assertEquals(response.body(), 200, response.statusCode());
        assertEquals("3600", response.headers().firstValue("Max-Inactive-Time").orElse(null));
    }

    /** A call with a token of POSTGRES that expired the given time ago (signed with the key of the running service). */
    private HttpResponse<String> callWithTokenExpired(Duration ago) throws Exception {
        UseradminUserDetails user = new UseradminUserDetails(new UserInfoImpl("POSTGRES", "Администратор", null), "UADMIN", true);
        String token = new AuthenticationService(null, null, null, null, null, null, null, null, ago.negated())
                .createToken(new UsernamePasswordAuthenticationToken(user, null, user.getAuthorities()));
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(uri("/rest/api/v1/profiles"))
                .header("Authorization", "Bearer " + token).build(), HttpResponse.BodyHandlers.ofString());
    }

    /**
     * With the shipped idle time (60 minutes) a token that expired a minute ago is renewed, and one
     * that expired two hours ago is refused.
     */
    @Test
    public void tokenExpiredLongerAgoThanTheIdleTimeIsRefused() throws Exception {
        HttpResponse<String> renewed = callWithTokenExpired(Duration.ofMinutes(1));
        assertEquals(renewed.body(), 200, renewed.statusCode());
        assertTrue(renewed.headers().firstValue("update-token").isPresent());
        assertEquals(403, callWithTokenExpired(Duration.ofHours(2)).statusCode());
    }

    /**
     * Logins and calls over both connections reuse one pool per connection: the connections of
     * this run stay within two pools of orm.cp.maximum-pool-size (5).
     */
    @Test
    public void manyRequestsShareBoundedConnections() throws Exception {
        for (int i = 0; i < 8; i++) {
            String token = token();
            assertEquals(200, get(token, "users/list?page=1&size=10&searchFields=shortname&searchText=&sortBy=shortname&orderType=asc"));
            assertEquals(200, get(token, "metaobject/classes?searchText=CLIENT"));
        }
        try (Connection c = DriverManager.getConnection(URL.replaceAll("\\?.*", ""), "postgres", "");
             PreparedStatement s = c.prepareStatement("select count(*) from pg_stat_activity where application_name = ?")) {
            s.setString(1, APPLICATION_NAME);
            try (java.sql.ResultSet rs = s.executeQuery()) {
                rs.next();
                assertTrue(rs.getInt(1) + " connections", rs.getInt(1) > 0 && rs.getInt(1) <= 10);
            }
        }
    }
}
