package ru.fentetec.platform.web;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ReadListener;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Plain in-memory servlet objects for the web tests: attributes, parameters, headers, a request
 * body and a captured response.
 */
public final class ServletMocks {

    private ServletMocks() {
    }

    public static ServletContext context(Map<String, Object> attributes) {
        return proxy(ServletContext.class, (name, args) -> {
            switch (name) {
            case "getAttribute": return attributes.get(args[0]);
            case "setAttribute": attributes.put((String) args[0], args[1]); return null;
            case "removeAttribute": attributes.remove(args[0]); return null;
            case "getContextPath": return "";
            case "getInitParameter": return null;
            case "getAttributeNames":
            case "getInitParameterNames": return Collections.emptyEnumeration();
            default: return null;
            }
        });
    }

    public static ServletConfig config(String name, ServletContext context) {
        return proxy(ServletConfig.class, (method, args) -> {
            switch (method) {
            case "getServletName": return name;
            case "getServletContext": return context;
            case "getInitParameterNames": return Collections.emptyEnumeration();
            default: return null;
            }
        });
    }

    public static HttpSession session(String id, ServletContext context) {
        Map<String, Object> attributes = new HashMap<>();
        return proxy(HttpSession.class, (name, args) -> {
            switch (name) {
            case "getId": return id;
            case "getAttribute": return attributes.get(args[0]);
            case "setAttribute": attributes.put((String) args[0], args[1]); return null;
            case "removeAttribute": attributes.remove(args[0]); return null;
            case "getAttributeNames": return Collections.enumeration(attributes.keySet());
            case "getServletContext": return context;
            // new until something is kept in it (a later request finds its context)
            case "isNew": return attributes.isEmpty();
            case "getMaxInactiveInterval": return 1800;
            case "getCreationTime":
            case "getLastAccessedTime": return System.currentTimeMillis();
            default: return null;
            }
        });
    }

    /**
     * A request with the given session, servlet path, parameters and body (may be null).
     */
    public static HttpServletRequest request(HttpSession session, String method, String servletPath,
            Map<String, String> parameters, byte[] body) {
        Map<String, Object> attributes = new HashMap<>();
        return proxy(HttpServletRequest.class, (name, args) -> {
            switch (name) {
            case "getSession": return session;
            case "getMethod": return method;
            case "getServletPath": return servletPath;
            case "getContextPath": return "";
            case "getRequestURI": return servletPath;
            case "getRemoteAddr":
            case "getRemoteHost": return "127.0.0.1";
            case "getParameter": return parameters.get(args[0]);
            case "getParameterMap": return Collections.emptyMap();
            case "getParameterNames": return Collections.enumeration(parameters.keySet());
            case "getAttribute": return attributes.get(args[0]);
            case "setAttribute": attributes.put((String) args[0], args[1]); return null;
            case "getHeader": return null;
            case "getHeaders":
            case "getHeaderNames": return Collections.emptyEnumeration();
            case "getCharacterEncoding": return "UTF-8";
            case "getContentType": return body == null ? null : "application/octet-stream";
            case "getContentLength": return body == null ? -1 : body.length;
            case "getContentLengthLong": return body == null ? -1L : (long) body.length;
            case "getInputStream": return input(body == null ? new byte[0] : body);
            default: return null;
            }
        });
    }

    /**
     * A response that keeps the status, the headers and what is written to it.
     */
    public static final class Response {
        public int status = 200;
        public final Map<String, String> headers = new HashMap<>();
        public final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final StringWriter text = new StringWriter();
        public final HttpServletResponse servletResponse = proxy(HttpServletResponse.class, (name, args) -> {
            switch (name) {
            case "setStatus":
            case "sendError": status = (Integer) args[0]; return null;
            case "getStatus": return status;
            case "setHeader":
            case "addHeader": headers.put((String) args[0], String.valueOf(args[1])); return null;
            case "setContentType": headers.put("Content-Type", (String) args[0]); return null;
            case "setContentLength": headers.put("Content-Length", String.valueOf(args[0])); return null;
            case "getWriter": return new PrintWriter(text, true);
            case "getOutputStream": return output(bytes);
            case "getCharacterEncoding": return "UTF-8";
            default: return null;
            }
        });

        public String text() {
            return text.toString() + new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private interface Handler {
        Object invoke(String name, Object[] args) throws Throwable;
    }

    private static <T> T proxy(Class<T> type, Handler handler) {
        return type.cast(Proxy.newProxyInstance(ServletMocks.class.getClassLoader(), new Class<?>[] {type},
                (p, m, args) -> {
                    switch (m.getName()) {
                    case "hashCode": return System.identityHashCode(p);
                    case "equals": return p == args[0];
                    case "toString": return type.getSimpleName() + "@mock";
                    default:
                        Object result = handler.invoke(m.getName(), args == null ? new Object[0] : args);
                        if (result == null && m.getReturnType().isPrimitive() && m.getReturnType() != void.class) {
                            Class<?> r = m.getReturnType();
                            return r == boolean.class ? Boolean.FALSE : r == long.class ? (Object) 0L : (Object) 0;
                        }
                        return result;
                    }
                }));
    }

    private static ServletInputStream input(byte[] body) {
        ByteArrayInputStream in = new ByteArrayInputStream(body);
        return new ServletInputStream() {
            @Override public int read() { return in.read(); }
            @Override public boolean isFinished() { return in.available() == 0; }
            @Override public boolean isReady() { return true; }
            @Override public void setReadListener(ReadListener readListener) { }
        };
    }

    private static ServletOutputStream output(ByteArrayOutputStream out) {
        return new ServletOutputStream() {
            @Override public void write(int b) throws IOException { out.write(b); }
            @Override public boolean isReady() { return true; }
            @Override public void setWriteListener(WriteListener writeListener) { }
        };
    }
}
