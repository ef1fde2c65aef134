/*
 * Exposes a verified ADFS token as a principal. User and domain come from the os_user and
 * os_domain claims, and the name joins them as domain/user, for example "CORP/jdoe".
 */
package ru.fentetec.platform.web.auth.filter.adfs;

import com.auth0.jwt.interfaces.DecodedJWT;

import ru.fentetec.platform.web.auth.filter.oauth.IOAuth20Principal;

public class AdfsOAuth20Principal implements IOAuth20Principal {
    private final DecodedJWT jwt;

    public String getName() {
        return getDomain() + "/" + getUser();
    }

    public String getUser() {
        return jwt.getClaim("os_user").asString();
    }

    public String getDomain() {
        return jwt.getClaim("os_domain").asString();
    }

    public AdfsOAuth20Principal(DecodedJWT jwt) {
        this.jwt = jwt;
    }
}
