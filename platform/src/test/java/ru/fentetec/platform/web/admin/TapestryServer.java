package ru.fentetec.platform.web.admin;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;

import javax.servlet.DispatcherType;
import javax.servlet.Filter;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.DefaultServlet;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;

import ru.fentetec.platform.core.container.LocalSession;
import ru.fentetec.platform.web.api.ServletContextListenerImpl;
import ru.fentetec.platform.web.api.SessionLockManager;
import ru.fentetec.platform.web.api.TemporaryUserKeysStorage;

/**
 * One Tapestry application of the back end (its filter under its web.xml name) in a servlet container
 * at /ctx with the listeners of web.xml that the applications read.
 */
public class TapestryServer {

    private final Server server = new Server(0);
    /** http://127.0.0.1:port */
    public final String root;
    /** the context at /ctx, for servlets a test adds */
    public final ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);

    public TapestryServer(Class<? extends Filter> filterClass, String filterName, String path) throws Exception {
        LocalSession.applySchema();
        CookieHandler.setDefault(new CookieManager());
        context.setContextPath("/ctx");
        context.addEventListener(new ServletContextListenerImpl());
        context.addEventListener(new SessionLockManager());
        context.addEventListener(new TemporaryUserKeysStorage());
        FilterHolder filter = new FilterHolder(filterClass);
        filter.setName(filterName);
        context.addFilter(filter, path + "/*", EnumSet.of(DispatcherType.REQUEST));
        context.addServlet(DefaultServlet.class, "/");
        server.setHandler(context);
        server.start();
        root = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    public void stop() throws Exception {
        server.stop();
    }

    /** GET (form null) or POST of the url-encoded form to root + path, redirects not followed. */
    public HttpURLConnection open(String path, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(root + path).openConnection();
        connection.setInstanceFollowRedirects(false);
        if (form != null) {
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        return connection;
    }

    public static String read(HttpURLConnection connection) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            in.transferTo(bytes);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
