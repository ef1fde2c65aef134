package ru.fentetec.platform.core.container.dao.authentication;

import java.util.Properties;

import javax.security.auth.Subject;

import ru.fentetec.platform.core.container.dao.UserDataAccess;
import ru.fentetec.platform.core.container.security.orm.User;

/**
 * Finds the user of a subject that was already authenticated (e.g. by a web filter): by the
 * OS_DOMAIN, OS_USER and CASE_SENSITIVE entries of its Properties private credential.
 */
public class SubjectDAOAuthenticator extends DAOAuthenticator {

    private final Subject subject;
    private User user;

    public SubjectDAOAuthenticator(final Subject subject) {
        this.subject = subject;
    }

    /**
     * Leaves the user null when the subject has no Properties credential or no user matches.
     */
    @Override
    public void authenticate() throws RuntimeException {
        final Properties properties = UserDAOAuthenticator.getPrivateCredentials(subject, Properties.class);
        user = null;
        if (properties != null) {
            user = UserDataAccess.getInstance().getUserByOS(
                    properties.getProperty("OS_DOMAIN"),
                    properties.getProperty("OS_USER"),
                    (boolean) properties.getOrDefault("CASE_SENSITIVE", false));
        }
    }

    public User getUser() {
        return user;
    }
}
