/*
 * Principal provider for ADFS that adds nothing to OAuthPrincipalProvider and passes the config
 * and token through unchanged.
 */
package ru.fentetec.platform.web.auth.filter.provider;

import ru.fentetec.platform.web.auth.oauth.OAuthConfig;
import ru.fentetec.platform.web.auth.oauth.provider.OAuthPrincipalProvider;

public class AdfsPrincipalProvider extends OAuthPrincipalProvider {
    public AdfsPrincipalProvider(OAuthConfig oauthConfig, String token) {
       super(oauthConfig, token);
    }
}
