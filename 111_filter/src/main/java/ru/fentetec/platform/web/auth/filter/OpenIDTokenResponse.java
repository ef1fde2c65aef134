/*
 * Adds the id_token field to the token response; the ADFS filter verifies it as a signed JWT.
 */
package ru.fentetec.platform.web.auth.filter;

import com.google.api.client.util.Key;

import ru.fentetec.platform.web.auth.filter.oauth.TokenResponse;

public class OpenIDTokenResponse extends TokenResponse {
    @Key("id_token")
    private String idToken;

    public String getIdToken() {
        return idToken;
    }
}
