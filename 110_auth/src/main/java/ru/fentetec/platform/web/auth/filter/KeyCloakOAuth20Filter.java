/*
 * Supplies the principal step of the OAuth 2.0 flow. getPrincipal prefers the ID token, falls back
 * to the access token, and hands it with serverUri and leeway to KeyCloakPrincipalProvider. Any
 * exception becomes an AuthenticateException whose message is the localized failure text formatted
 * with the current date, followed by the cause's message.
 */
package ru.fentetec.platform.web.auth.filter;

import java.io.IOException;
import java.util.Date;

import ru.fentetec.platform.web.auth.AuthenticateException;
import ru.fentetec.platform.web.auth.filter.provider.KeyCloakPrincipalProvider;
import ru.fentetec.platform.web.auth.l10n.Messages;
import ru.fentetec.platform.web.auth.oauth.IOAuth20Principal;
import ru.fentetec.platform.web.auth.oauth.OAuthConfig;

public class KeyCloakOAuth20Filter extends OAuth20Filter<OpenIDTokenResponse> {

    public KeyCloakOAuth20Filter() {
        super(OpenIDTokenResponse.class);
    }

    @AuthFilterParameter(
            name = "leeway",
            required = false
    )
    public Long leeway = 1L;

    @Override
    protected IOAuth20Principal getPrincipal(OpenIDTokenResponse tokenResponse) throws IOException, AuthenticateException {
        try {
            OAuthConfig oauthConfig = OAuthConfig.builder().leeway(leeway).serverUri(serverUri).build();
            String token = tokenResponse.getIdToken() != null ? tokenResponse.getIdToken() : tokenResponse.getAccessToken();
            return new KeyCloakPrincipalProvider(oauthConfig, token).getPrincipal();
        } catch (Exception e) {
            throw new AuthenticateException(
                    String.format(Messages.error_oauth_failed(null), new Date()) + e.getMessage(), e
            );
        }

    }
}
