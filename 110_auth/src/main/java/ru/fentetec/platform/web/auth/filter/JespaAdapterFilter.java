package ru.fentetec.platform.web.auth.filter;

import java.io.IOException;
import java.security.Principal;
import java.util.Properties;

import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.auth.AuthenticateException;
import ru.fentetec.platform.web.auth.ChallengeException;
import ru.fentetec.platform.web.auth.InitAuthException;

public class JespaAdapterFilter extends BaseAuthFilter {

    private static final ILogger LOGGER = Logger.getLogger(JespaAdapterFilter.class);

    @Override
    protected Subject doFilterInternal(HttpServletRequest req, HttpServletResponse res)
            throws IOException, InitAuthException, AuthenticateException, ChallengeException {
        // The caseSensitive flag travels with the credential as a Boolean under CASE_SENSITIVE.
        final Properties properties = new Properties();
        properties.put("CASE_SENSITIVE", caseSensitive);

        final String username = req.getRemoteUser();
        LOGGER.debug("username : " + username);
        if (username == null) {
            throw new AuthenticateException("username is null");
        }
        // The backslash form wins even when an "@" is also present. split drops trailing empty
        // parts, so "CORP\alice" gives CORP and alice, "CORP\a\b" gives three parts and is
        // rejected, and "alice\" gives one part and is rejected.
        if (username.contains("\\")) {
            String[] parts = username.split("\\\\");
            if (parts.length != 2) {
                throw new AuthenticateException("Could not parse username '" + username + "'");
            }
            properties.put("OS_DOMAIN", username.split("\\\\")[0]);
            properties.put("OS_USER", username.split("\\\\")[1]);
        } else if (username.contains("@")) {
            String[] parts = username.split("@");
            if (parts.length != 2) {
                throw new AuthenticateException("Could not parse username '" + username + "'");
            }
            properties.put("OS_USER", username.split("@")[0]);
            properties.put("OS_DOMAIN", username.split("@")[1]);
        } else {
            throw new AuthenticateException("Unsupported username '" + username + "'");
        }

        Subject subject = new Subject();
        // The principal name keeps the domain part, for example "CORP\alice", not just the user.
        Principal principal = new Principal() {
            @Override
            public String getName() {
                return username;
            }
        };
        subject.getPrincipals().add(principal);
        subject.getPrivateCredentials().add(properties);
        return subject;
    }


    /**
     * This method called when user has just come to the system.
     */
    @Override
    protected void initialize(HttpServletRequest req, HttpServletResponse res) throws IOException {
        // no code
    }

    @Override
    protected void challenge(HttpServletRequest req, HttpServletResponse res) throws IOException {
        // no code
    }

    /**
     * This method called when authentication is failed.
     */
    @Override
    protected void unauthorized(HttpServletRequest req, HttpServletResponse res) throws IOException {
        // no code
    }

    /**
     * This method called when authentication is canceled
     */
    @Override
    protected void cancel(HttpServletRequest req, HttpServletResponse res) throws IOException {
        // no code
    }

    /**
     * This starts as false.
     */
    @AuthFilterParameter(name = "caseSensitive", required = false)
    public Boolean caseSensitive = false;
}
