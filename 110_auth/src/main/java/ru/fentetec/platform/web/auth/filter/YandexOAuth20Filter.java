/*
 * Completes the Yandex OAuth 2.0 login. The base filter gets a TokenResponse, then getPrincipal
 * sends its access token to the Yandex login info endpoint. The JSON reply is parsed into
 * UserInfo, which serves as the principal, and the user and domain are split out of the default
 * email.
 */
package ru.fentetec.platform.web.auth.filter;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.util.Key;

import java.io.IOException;

import ru.fentetec.platform.web.auth.oauth.IOAuth20Principal;
import ru.fentetec.platform.web.auth.oauth.TokenResponse;

public class YandexOAuth20Filter extends OAuth20Filter<TokenResponse> {
    public YandexOAuth20Filter() {
        // Passes the token class so the base filter can parse the token reply into TokenResponse.
        super(TokenResponse.class);
    }

    @Override
    protected IOAuth20Principal getPrincipal(TokenResponse tokenResponse) throws IOException {
        // The token goes in as the oauth_token query parameter, and format=json asks for a JSON
        // reply.
        GenericUrl requestUrl = new GenericUrl("https://login.yandex.ru/info");
        requestUrl.put("oauth_token", tokenResponse.getAccessToken());
        requestUrl.put("format", "json");

        // execute the request
        HttpRequest request = requestFactory.buildGetRequest(requestUrl);
        HttpResponse httpResponse = request.execute();
        // A status outside 2xx raises HttpResponseException, which carries the status of the
        // reply.
        if (httpResponse.isSuccessStatusCode()) {
            return httpResponse.parseAs(UserInfo.class);
        } else {
            throw new HttpResponseException(httpResponse);
        }
    }

    /**
     * Пример: {
     * "login": "sample_login",
     * "client_id": "01234567890abcdef01234567890abcdef",
     * "id": "1234567890",
     * "default_email": "user@mail.example",
     * "emails": [
     * "user@domain.example",
     * "user@mail.example"
     * ],
     * "is_avatar_empty": false,
     * "default_avatar_id": "1234567/0123456789abcdef0123456789abcdef",
     * "first_name": "Sample",
     * "last_name": "Person",
     * "real_name": "Sample Person",
     * "sex": "male"
     * }
     */
    public static class UserInfo implements IOAuth20Principal {

        @Key
        private String client_id;
        @Key
        private String default_avatar_id;
        @Key
        private String default_email;
        @Key
        private String given_name;
        @Key
        private String first_name;
        @Key
        private String[] emails;
        @Key
        private String id;
        @Key
        private boolean is_avatar_empty;
        @Key
        private String last_name;
        @Key
        private String login;
        @Key
        private String real_name;
        @Key
        private String sex;


        @Override
        public String getUser() {
            return default_email.split("@")[0];
        }

        @Override
        public String getDomain() {
            return default_email.split("@")[1];
        }

        @Override
        public String getName() {
            return default_email;
        }
    }
}
