package ru.fentetec.platform.core.container.dao.authentication;

/**
 * Marks that an authenticator ended with its own specific exception; the caller takes that one
 * from the authenticator (getSpecificException).
 */
public class SpecificDAOAuthenticationException extends Exception {

    private static final long serialVersionUID = 1L;

    public SpecificDAOAuthenticationException() {
        super();
    }
}
