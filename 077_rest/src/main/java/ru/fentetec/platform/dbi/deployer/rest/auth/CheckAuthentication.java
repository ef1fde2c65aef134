/*
 * Decides whether a request may proceed by asking the application server about the caller's
 * session. The three-argument constructor or init must set sessionId, connectionUrl and owner
 * before checkAuth runs. As a Spring service the instance keeps these fields between calls, so
 * each check uses whatever init set last. checkAuth makes one HTTP GET and throws RestException
 * for missing settings, network or URL errors, a non-200 answer, or a user other than the owner.
 */
package ru.fentetec.platform.dbi.deployer.rest.auth;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.springframework.boot.json.BasicJsonParser;
import org.springframework.stereotype.Service;

import ru.fentetec.platform.dbi.deployer.rest.exception.RestException;

/**
 * Checks that the caller holds a live session of the application server for the owner: the
 * session cookie ("JSESSIONID=...") is sent to the application's session resource
 * (/rest/auth/v1/session), which answers 200 with the logged-in user's name only for a logged-in
 * session, and the request passes only when that user is the owner (case ignored).
 */
@Service
public class CheckAuthentication {

    /**
     * Used for both the connect and the read timeout, 10 seconds each.
     */
    private static final int TIMEOUT_MS = 10000;
    private static final String SESSION_PATH = "/rest/auth/v1/session";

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
        Object user = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(connectionUrl.replaceAll("/+$", "") + SESSION_PATH).openConnection();
            // Redirects are not followed, so a redirect to a login page comes back as a 3xx code
            // and fails the code check below.
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Accept", "application/json");
            // A value already in name=value form is sent as given, while a bare id is wrapped:
            // "abc" becomes "JSESSIONID=abc".
            connection.setRequestProperty("Cookie", sessionId.contains("=") ? sessionId : "JSESSIONID=" + sessionId);
            code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                try (InputStream in = connection.getInputStream()) {
                    // A body that is not a JSON object throws from BasicJsonParser and is reported
                    // through the catch below. A missing userName key leaves user null.
                    user = new BasicJsonParser().parseMap(new String(in.readAllBytes(), StandardCharsets.UTF_8)).get("userName");
                }
            }
            connection.disconnect();
        } catch (IOException | IllegalArgumentException e) {
            throw new RestException("Authentication failed: " + e.getMessage());
        }
        if (code != HttpURLConnection.HTTP_OK) {
            throw new RestException("Authentication failed for owner " + owner + ": server answered " + code);
        }
        // Case is ignored, so the session user "Admin" passes for the owner "ADMIN". A null owner
        // never matches, because equalsIgnoreCase(null) is false.
        if (user == null || !user.toString().equalsIgnoreCase(owner)) {
            throw new RestException("Authentication failed: the session's user " + user + " is not the owner " + owner);
        }
    }
}
