package ru.fentetec.platform.web.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.web.admin.services.AdminTapestryFilter;

/**
 * /adm: AdminTapestryFilter starts the admin application; the Search page renders both forms, and
 * an operation the metamodel does not know is reported as not found; no alert asks for the form data's
 * signing key.
 */
public class AdminSearchTest {

    private static TapestryServer server;

    @BeforeClass
    public static void start() throws Exception {
        server = new TapestryServer(AdminTapestryFilter.class, "Adm", "/adm");
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Test
    public void searchPageRendersBothForms() throws Exception {
        String html = get("/ctx/adm/search");
        assertTrue(html, html.contains("id=\"methodForm\""));
        assertTrue(html, html.contains("id=\"uploadForm\""));
        assertTrue(html, html.contains("type=\"file\""));
    }

    @Test
    public void unknownOperationIsReportedNotFound() throws Exception {
        String html = get("/ctx/adm/search");
        Matcher form = Pattern.compile("<form[^>]*action=\"([^\"]*)\"[^>]*id=\"methodForm\"").matcher(html);
        assertTrue(html, form.find());
        Matcher input = Pattern.compile("<input[^>]*name=\"t:formdata\"[^>]*>").matcher(html.substring(form.start()));
        assertTrue(html, input.find());
        Matcher value = Pattern.compile("value=\"([^\"]*)\"").matcher(input.group());
        assertTrue(input.group(), value.find());
        String data = value.group(1);
        String body = "t%3Aformdata=" + URLEncoder.encode(data.replace("&#61;", "=").replace("&#43;", "+"), "UTF-8")
                + "&classId=+no_such_class+&methodShortName=no_such_method";
        HttpURLConnection post = server.open(form.group(1).replace("&amp;", "&"), body);
        // Tapestry answers a form submission with a redirect to the page, which shows the alert
        assertEquals(TapestryServer.read(post), 302, post.getResponseCode());
        String after = get(new URL(post.getHeaderField("Location")).getFile());
        assertTrue(after, after.contains("NO_SUCH_CLASS.NO_SUCH_METHOD"));
        assertTrue(after, after.contains("на СП не найдена"));
    }

    private static String get(String path) throws Exception {
        HttpURLConnection connection = server.open(path, null);
        assertEquals(200, connection.getResponseCode());
        String html = TapestryServer.read(connection);
        // the form data's signing key is configured: no alert of Tapestry about it
        assertFalse(html, html.contains("tapestry.hmac-passphrase"));
        return html;
    }
}
