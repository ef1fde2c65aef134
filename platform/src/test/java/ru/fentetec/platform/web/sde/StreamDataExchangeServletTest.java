/*
 * Boots the container once for the class and points stdio.home_path at a "fio" folder inside a new
 * temporary directory. It then calls StreamDataExchangeServlet.doPost and doGet directly with
 * mocked requests whose parameters are URL-safe base64, as encode produces them. Uploads write
 * into files the test creates beforehand. The test for the DEFAULT profile inserts a FIO_ROOT_DIR
 * row through its own JDBC connection and removes it in a finally block, so the other tests
 * resolve names against home again. The last test logs a user in on a mock session and drives
 * FIOWebAccessServlet against the same folder.
 */
package ru.fentetec.platform.web.sde;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

import org.apache.commons.codec.binary.Base64;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.configuration.Configurator;
import ru.fentetec.platform.core.container.ContainerBootstrap;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.LocalSession;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.web.ServletMocks;
import ru.fentetec.platform.web.api.HttpSessionBackend;
import ru.fentetec.platform.web.api.SessionLockManager;
import ru.fentetec.platform.web.fio.FIOWebAccessServlet;
import ru.fentetec.platform.web.util.DAOUtil;

/**
 * /sde: a file of the file server (the folder stdio.home_path) is uploaded with POST and downloaded
 * with GET, as the rich client does; a name leading out of the file server's root is refused, and
 * the root of the DEFAULT profile (FIO_ROOT_DIR) comes before the folder of the settings; a missing
 * file is answered with its message. /fio lists and deletes the files of a logged-in user.
 */
public class StreamDataExchangeServletTest {

    /**
     * The user row the /fio test inserts and deletes.
     */
    private static final String USER = "SDE_FIO_TEST";

    private static File home;
    private static ServletContext context;
    private static StreamDataExchangeServlet servlet;

    @BeforeClass
    public static void start() throws Exception {
        LocalSession.applySchema();
        ContainerBootstrap.initalizeContainer();
        // home is a child of the temporary directory, so its parent can hold files outside the
        // root: outside.txt and profile-root.
        home = new File(Files.createTempDirectory("sde").toFile(), "fio");
        home.mkdir();
        // Set on the live container settings, after the container has started.
        GlobalSettings.get().getContainerSettings().setProperty("stdio.home_path", home.getPath());
        Map<String, Object> attributes = new HashMap<>();
        // The context of every session in these tests holds one shared SessionLockManager under
        // its context attribute.
        attributes.put(SessionLockManager.CONTEXT_ATTRIBUTE, new SessionLockManager());
        context = ServletMocks.context(attributes);
        servlet = new StreamDataExchangeServlet();
        servlet.init(ServletMocks.config("StreamDataExchange", context));
    }

    @AfterClass
    public static void stop() {
        ContainerBootstrap.shutdownContainer();
    }

    @Test
    public void uploadedFileIsDownloadedAgain() throws Exception {
        HttpSession session = ServletMocks.session("sde1", context);
        // Non-ASCII text whose UTF-8 bytes outnumber its characters, so a byte-for-byte round trip
        // and a byte-based Content-Length are both checked.
        byte[] data = "строка файла\n".getBytes(StandardCharsets.UTF_8);
        // the servlet writes only into a file that exists
        File file = new File(home, "upload.txt");
        assertEquals(true, file.createNewFile());

        Map<String, String> upload = new HashMap<>();
        // The servlet reads the name from FILE_NAME in encoded form.
        upload.put(StreamDataExchangeServlet.FILE_NAME, encode("upload.txt"));
        ServletMocks.Response posted = new ServletMocks.Response();
        servlet.doPost(ServletMocks.request(session, "POST", "/sde", upload, data), posted.servletResponse);
        assertEquals(posted.text(), 200, posted.status);
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));

        Map<String, String> download = new HashMap<>();
        download.put(StreamDataExchangeServlet.FILE_NAME, encode("upload.txt"));
        // FILE_FIO asks for a file of the file server.
        download.put(StreamDataExchangeServlet.STREAM_TYPE, encode(FileStreamDownloader.FILE_FIO));
        ServletMocks.Response got = new ServletMocks.Response();
        servlet.doGet(ServletMocks.request(session, "GET", "/sde", download, null), got.servletResponse);
        assertEquals(got.text(), 200, got.status);
        assertArrayEquals(data, got.bytes.toByteArray());
        // The header must equal the byte count (data.length), not the number of characters.
        assertEquals(String.valueOf(data.length), got.headers.get("Content-Length"));
    }

    @Test
    public void nameOutsideTheRootIsRefused() throws Exception {
        File outside = new File(home.getParentFile(), "outside.txt");
        assertEquals(true, outside.createNewFile());

        Map<String, String> upload = new HashMap<>();
        // "../outside.txt" resolves to the file created beside home, one level above the root.
        upload.put(StreamDataExchangeServlet.FILE_NAME, encode("../" + outside.getName()));
        ServletMocks.Response posted = new ServletMocks.Response();
        servlet.doPost(ServletMocks.request(ServletMocks.session("sde2", context), "POST", "/sde", upload,
                "x".getBytes(StandardCharsets.UTF_8)), posted.servletResponse);
        // The refusal comes back as 500, and the check below shows the file was neither written
        // nor removed.
        assertEquals(500, posted.status);
        // neither written nor deleted by the failed upload
        assertTrue(outside.exists());
        assertEquals(0, outside.length());
    }

    @Test
    public void rootOfTheDefaultProfileComesFirst() throws Exception {
        File root = new File(home.getParentFile(), "profile-root");
        root.mkdir();
        File file = new File(root, "profile.txt");
        assertEquals(true, file.createNewFile());
        // Points the DEFAULT profile's FIO_ROOT_DIR at profile-root. home has no profile.txt, so
        // the upload succeeds only if the name is resolved against the profile root.
        update("insert into profiles (profile, resource_name, value) values ('DEFAULT', 'FIO_ROOT_DIR', ?)", root.getPath());
        try {
            Map<String, String> upload = new HashMap<>();
            upload.put(StreamDataExchangeServlet.FILE_NAME, encode("profile.txt"));
            ServletMocks.Response posted = new ServletMocks.Response();
            servlet.doPost(ServletMocks.request(ServletMocks.session("sde3", context), "POST", "/sde", upload,
                    "p".getBytes(StandardCharsets.UTF_8)), posted.servletResponse);
            assertEquals(posted.text(), 200, posted.status);
            // The one-byte body "p" is written into profile-root/profile.txt, so its length is 1.
            assertEquals(1, file.length());
        } finally {
            // Removes only this row, so the other tests resolve names against home again.
            update("delete from profiles where profile = 'DEFAULT' and resource_name = 'FIO_ROOT_DIR' and value = ?", root.getPath());
        }
    }

    @Test
    public void missingFileIsAnsweredWithItsMessage() throws Exception {
        Map<String, String> download = new HashMap<>();
        download.put(StreamDataExchangeServlet.FILE_NAME, encode("missing.txt"));
        download.put(StreamDataExchangeServlet.STREAM_TYPE, encode(FileStreamDownloader.FILE_FIO));
        // Asks for the error as JSON; the expected body is the whole text, not a fragment of it.
        download.put(StreamDataExchangeServlet.ERROR_RESPONSE_TYPE, encode("json"));
        ServletMocks.Response got = new ServletMocks.Response();
        servlet.doGet(ServletMocks.request(ServletMocks.session("sde4", context), "GET", "/sde", download, null), got.servletResponse);
        assertEquals("{\"errorText\":\"No such file or directory\"}", got.text());
    }

    @Test
    public void fioListsAndDeletesTheFilesOfALoggedInUser() throws Exception {
        HttpSession session = ServletMocks.session("fio1", context);
        // Deleting first clears a row that a run which stopped before the final delete could have
        // left.
        update("delete from users where username = ?", USER);
        update("insert into users (username, name) values (?, 'SDE')", USER);
        // Login needs an operation with the DAO on this thread; the finally block revokes it, so
        // the thread holds no operation afterwards.
        OperationContext.establish(DAOUtil.get());
        try {
            // Binds the session context to the mock HTTP session, so the login belongs to the
            // session the /fio requests use.
            SessionContext.establish(new HttpSessionBackend(session), session.getId());
            LocalSession.login(USER);
        } finally {
            OperationContext.revoke();
        }
        File listed = new File(home, "listed.txt");
        // Three bytes, so the listing shows the size as "<b>3</b>".
        Files.write(listed.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        new File(home, "folder").mkdir();
        FIOWebAccessServlet fio = new FIOWebAccessServlet();
        fio.init(ServletMocks.config("FIOWebAccess", context));

        ServletMocks.Response page = new ServletMocks.Response();
        fio.doGet(ServletMocks.request(session, "GET", "/fio", new HashMap<>(), null), page.servletResponse);
        assertTrue(page.text(), page.text().contains("<b>listed.txt</b>") && page.text().contains("<b>folder</b>"));
        assertTrue(page.text(), page.text().contains("<b>3</b>"));

        Map<String, String> delete = new HashMap<>();
        delete.put("action", "delete");
        delete.put("name", "listed.txt");
        // The delete is a GET with action=delete and the plain file name; its response is
        // discarded, and only the file's absence is checked.
        fio.doGet(ServletMocks.request(session, "GET", "/fio", delete, null), new ServletMocks.Response().servletResponse);
        assertFalse(listed.exists());
        update("delete from users where username = ?", USER);
    }

    private static void update(String sql, String value) throws Exception {
        // Each call opens its own connection with the tomcat-0 entries of datasource-settings.xml.
        // The JDBC default of auto-commit makes the change visible to the servlets at once, and
        // try-with-resources closes both objects.
        Properties ds = Configurator.getPropertySettings("datasource-settings.xml");
        try (Connection cn = DriverManager.getConnection(ds.getProperty("tomcat-0.driver-url"),
                ds.getProperty("tomcat-0.user"), ds.getProperty("tomcat-0.password"));
             PreparedStatement st = cn.prepareStatement(sql)) {
            st.setString(1, value);
            st.executeUpdate();
        }
    }

    private static String encode(String value) {
        // URL-safe base64 without padding; for example "json" becomes "anNvbg".
        return new String(Base64.encodeBase64URLSafe(value.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
    }
}
