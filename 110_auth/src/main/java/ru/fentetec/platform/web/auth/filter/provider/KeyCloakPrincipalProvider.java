/*
 * Principal provider for Keycloak that adds nothing to OAuthPrincipalProvider and passes the
 * config and token through unchanged.
 */
package ru.fentetec.platform.web.auth.filter.provider;

import ru.fentetec.platform.web.auth.oauth.OAuthConfig;
import ru.fentetec.platform.web.auth.oauth.provider.OAuthPrincipalProvider;

public class KeyCloakPrincipalProvider extends OAuthPrincipalProvider {
    public KeyCloakPrincipalProvider(OAuthConfig oauthConfig, String token) {
        super(oauthConfig, token);
    }
}
