/*
 * Exposes a decoded JWT's preferred_username and domain claims as an OAuth principal; getName
 * joins them as domain/user, so "corp" and "alice" give "corp/alice".
 */
package ru.fentetec.platform.web.ui.rest.security;

import com.auth0.jwt.interfaces.DecodedJWT;

import ru.fentetec.platform.web.auth.oauth.IOAuth20Principal;

public class OpenIdPrincipal implements IOAuth20Principal {

    private final DecodedJWT jwt;

    public String getName() {
        return getDomain() + "/" + getUser();
    }

    @Override
    public String getUser() {
        return jwt.getClaim("preferred_username").asString();
    }

    @Override
    public String getDomain() {
        return jwt.getClaim("domain").asString();
    }

    public OpenIdPrincipal(DecodedJWT jwt) {
        this.jwt = jwt;
    }
}
