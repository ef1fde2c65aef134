/*
 * Puts jmx settings for a free port into GlobalSettings, then starts the HTML adaptor by calling
 * the JMX holder's container listener as the container would on start, and stops it through the
 * same listener after the class. Each test opens a plain HTTP connection to the adaptor's root
 * page, with or without a Basic Authorization header, and checks only the status code: 401 without
 * a login, 200 with the configured one.
 */
package ru.fentetec.platform.web.jmx;

import static org.junit.Assert.assertEquals;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.core.container.GlobalSettings;

/**
 * With jmx.web.enabled the HTML adaptor serves the MBeans on jmx.port only to the login and
 * password of jmx.web.user and jmx.web.password.
 */
public class JmxHolderTest {

    private static int port;

    @BeforeClass
    public static void start() throws Exception {
        // Binding port 0 and closing the socket yields a port that was free a moment ago; the
        // adaptor binds it only later.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Properties settings = new Properties();
        settings.setProperty("jmx.enabled", "true");
        settings.setProperty("jmx.web.enabled", "true");
        settings.setProperty("jmx.port", String.valueOf(port));
        settings.setProperty("jmx.web.user", "admin");
        settings.setProperty("jmx.web.password", "s3cret");
        // Installed before the listener is called, so the start below sees these settings.
        GlobalSettings.initalize(settings);
        // The listener is called directly, with null as its argument.
        new JmxHolder.ContainerEventListener().onContainerInitialized(null);
    }

    @AfterClass
    public static void stop() {
        new JmxHolder.ContainerEventListener().onContainerShutdown(null);
    }

    private static int status(String authorization) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
        if (authorization != null) {
            // Basic scheme: "user:password" in UTF-8, base64-encoded; "admin:s3cret" is sent this
            // way.
            connection.setRequestProperty("Authorization", "Basic "
                    + Base64.getEncoder().encodeToString(authorization.getBytes(StandardCharsets.UTF_8)));
        }
        try {
            // getResponseCode returns 401 as a number rather than throwing, which only reading the
            // body would do.
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }

    @Test
    public void pageWithoutLoginIsRefused() throws Exception {
        assertEquals(401, status(null));
    }

    @Test
    public void pageWithLoginIsServed() throws Exception {
        assertEquals(200, status("admin:s3cret"));
    }
}
