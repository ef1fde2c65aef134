/*
 * Exposes a verified token's os_user and os_domain claims as a principal.
 */
package ru.fentetec.platform.web.auth.oauth;

import com.auth0.jwt.interfaces.DecodedJWT;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class OAuthPrincipal implements IOAuth20Principal {
    private final DecodedJWT jwt;

    @Override
    public String getName() {
        // Joins domain and user; domain "corp" and user "u1" give "corp/u1".
        return getDomain() + "/" + getUser();
    }

    @Override
    public String getUser() {
        return jwt.getClaim("os_user").asString();
    }

    @Override
    public String getDomain() {
        return jwt.getClaim("os_domain").asString();
    }

}
