package ru.fentetec.platform.dbi.deployer.rest.auth;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.springframework.stereotype.Service;

import ru.fentetec.platform.dbi.deployer.rest.exception.RestException;

/**
 * Checks that the caller holds a live session of the application server: the session cookie
 * ("JSESSIONID=...") is sent to the server's URL, and only a successful answer (2xx, no redirect
 * to a login page) lets the request pass. The owner is the schema owner the caller works for.
 */
@Service
public class CheckAuthentication {

    private static final int TIMEOUT_MS = 10000;

    private String sessionId;
    private String connectionUrl;
    private String owner;

    public CheckAuthentication() {
    }

    public CheckAuthentication(final String sessionId, final String connectionUrl, final String owner) {
        init(sessionId, connectionUrl, owner);
    }

    public void init(final String sessionId, final String connectionUrl, final String owner) {
        this.sessionId = sessionId;
        this.connectionUrl = connectionUrl;
        this.owner = owner;
    }

    public void checkAuth() throws RestException {
        if (sessionId == null || sessionId.isEmpty() || connectionUrl == null || connectionUrl.isEmpty()) {
            throw new RestException("Authentication failed: session or server URL is not set.");
        }
        int code;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(connectionUrl).openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Cookie", sessionId.contains("=") ? sessionId : "JSESSIONID=" + sessionId);
            code = connection.getResponseCode();
            connection.disconnect();
        } catch (IOException | IllegalArgumentException e) {
            throw new RestException("Authentication failed: " + e.getMessage());
        }
        if (code < 200 || code >= 300) {
            throw new RestException("Authentication failed for owner " + owner + ": server answered " + code);
        }
    }
}
