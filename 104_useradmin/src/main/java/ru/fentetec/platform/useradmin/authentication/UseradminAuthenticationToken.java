/*
 * Authentication of a user of the program whose principal is a UserDetails. It carries that user's
 * authorities and no credentials. It counts as authenticated from the moment it is constructed.
 */
package ru.fentetec.platform.useradmin.authentication;

import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * Аутентификация пользователя программы (по паролю или по JWT): принципал - его UserDetails.
 */
public class UseradminAuthenticationToken extends AbstractAuthenticationToken {

    private static final long serialVersionUID = 1L;

    private final UserDetails principal;

    public UseradminAuthenticationToken(UserDetails principal) {
        // The principal must not be null: its authorities are read before anything else.
        super(principal.getAuthorities());
        this.principal = principal;
        setAuthenticated(true);
    }

    @Override
    public Object getCredentials() {
        // No password or token is kept on the object after login.
        return null;
    }

    @Override
    public Object getPrincipal() {
        return principal;
    }

    @Override
    public String getName() {
        return principal.getUsername();
    }
}
