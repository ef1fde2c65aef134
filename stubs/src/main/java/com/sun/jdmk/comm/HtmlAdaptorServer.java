/*
 * Stand-in for the Java DMK HTML adaptor (com.sun.jdmk.comm.HtmlAdaptorServer, Sun's
 * jdmkrt/jmxtools), which no registry serves: only the members JmxHolder calls. It serves, on its
 * port, an HTML page listing the MBeans of the MBean server it is registered in, with their
 * readable attributes. Once a user's AuthInfo is added, only a request with one of those logins and
 * passwords (HTTP basic authentication) gets the page.
 */
package com.sun.jdmk.comm;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.management.MBeanAttributeInfo;
import javax.management.MBeanRegistration;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class HtmlAdaptorServer implements HtmlAdaptorServerMBean, MBeanRegistration {

    private int port = 8082;
    private MBeanServer server;
    private HttpServer http;
    private final List<AuthInfo> authInfo = new CopyOnWriteArrayList<>();

    public void addUserAuthenticationInfo(AuthInfo info) {
        if (info != null) {
            authInfo.add(info);
        }
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public synchronized boolean isActive() {
        return http != null;
    }

    @Override
    public synchronized void start() {
        if (http != null) {
            return;
        }
        try {
            http = HttpServer.create(new InetSocketAddress(port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("Unable to start the HTML adaptor on port " + port, e);
        }
        http.createContext("/", this::page);
        http.start();
    }

    @Override
    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    private void page(HttpExchange exchange) throws IOException {
        if (!authInfo.isEmpty() && !authenticated(exchange.getRequestHeaders().getFirst("Authorization"))) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"JDMK\"");
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
            return;
        }
        StringBuilder html = new StringBuilder("<html><body><h1>MBeans</h1>");
        if (server != null) {
            for (ObjectName name : server.queryNames(null, null)) {
                html.append("<h3>").append(escape(name.toString())).append("</h3><table border=\"1\">");
                try {
                    for (MBeanAttributeInfo attribute : server.getMBeanInfo(name).getAttributes()) {
                        if (!attribute.isReadable()) {
                            continue;
                        }
                        Object value;
                        try {
                            value = server.getAttribute(name, attribute.getName());
                        } catch (Exception e) {
                            value = e.getClass().getSimpleName();
                        }
                        html.append("<tr><td>").append(escape(attribute.getName())).append("</td><td>")
                                .append(escape(String.valueOf(value))).append("</td></tr>");
                    }
                } catch (Exception e) {
                    html.append("<tr><td>").append(escape(e.toString())).append("</td></tr>");
                }
                html.append("</table>");
            }
        }
        byte[] body = html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private boolean authenticated(String authorization) {
        if (authorization == null || !authorization.regionMatches(true, 0, "Basic ", 0, 6)) {
            return false;
        }
        String credentials;
        try {
            credentials = new String(Base64.getDecoder().decode(authorization.substring(6).trim()),
                    StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return false;
        }
        int colon = credentials.indexOf(':');
        if (colon < 0) {
            return false;
        }
        String login = credentials.substring(0, colon);
        String password = credentials.substring(colon + 1);
        for (AuthInfo info : authInfo) {
            // a missing login or password matches no request
            if (login.equals(info.login) && password.equals(info.password)) {
                return true;
            }
        }
        return false;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    public ObjectName preRegister(MBeanServer server, ObjectName name) {
        this.server = server;
        return name;
    }

    @Override
    public void postRegister(Boolean registrationDone) {
    }

    @Override
    public void preDeregister() {
        stop();
    }

    @Override
    public void postDeregister() {
    }
}
