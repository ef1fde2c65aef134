/*
 * Resolves a Yandex access token into a principal by requesting the info endpoint with the token
 * as oauth_token and parsing the reply into UserInfo. A non-success status raises
 * HttpResponseException. The principal is built from default_email alone; the other fields are
 * parsed but not read here.
 */
package ru.fentetec.platform.web.auth.filter;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.util.Key;

import java.io.IOException;

import ru.fentetec.platform.web.auth.filter.oauth.IOAuth20Principal;
import ru.fentetec.platform.web.auth.filter.oauth.OAuth20Filter;
import ru.fentetec.platform.web.auth.filter.oauth.TokenResponse;

public class YandexOAuth20Filter extends OAuth20Filter<TokenResponse> {
    public YandexOAuth20Filter() {
        super(TokenResponse.class);
    }

    @Override
    protected IOAuth20Principal getPrincipal(TokenResponse tokenResponse) throws IOException {
        GenericUrl url = new GenericUrl("https://login.yandex.ru/info");
        url.put("oauth_token", tokenResponse.getAccessToken());
        // Asks for a JSON body so parseAs can map it onto UserInfo's @Key fields by name.
        url.put("format", "json");
        HttpRequest request = requestFactory.buildGetRequest(url);
        HttpResponse httpResponse = request.execute();
        if (httpResponse.isSuccessStatusCode()) {
            return httpResponse.parseAs(UserInfo.class);
        } else {
            throw new HttpResponseException(httpResponse);
        }
    }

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
        /**
         * Holds all of the account's addresses, but only default_email feeds the principal.
         */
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

        public UserInfo() {
        }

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
