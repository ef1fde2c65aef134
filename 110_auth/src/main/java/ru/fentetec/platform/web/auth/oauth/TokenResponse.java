package ru.fentetec.platform.web.auth.oauth;

import com.google.api.client.util.Key;

/**
 * Reply of the token endpoint to the authorization-code exchange; field names follow the JSON
 * keys of the reply.
 */
public class TokenResponse {

    @Key("access_token")
    private String accessToken;

    public String getAccessToken() {
        return accessToken;
    }
}
