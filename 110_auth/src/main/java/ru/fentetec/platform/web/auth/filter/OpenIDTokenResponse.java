/*
 * A token response that adds the "id_token" field, which KeyCloakOAuth20Filter prefers over the
 * access token.
 */
package ru.fentetec.platform.web.auth.filter;

import com.google.api.client.util.Key;

import ru.fentetec.platform.web.auth.oauth.TokenResponse;

public class OpenIDTokenResponse extends TokenResponse {

    @Key("id_token")
    private String idToken;

    public String getIdToken() {
        return idToken;
    }
}
