/*
 * Resolves a Google access token into a principal by calling the userinfo endpoint and parsing the
 * JSON reply into UserInfo. A non-success status raises HttpResponseException. An account whose
 * email is not marked verified is rejected with AuthenticateException. UserInfo derives the user,
 * the domain and the name from the email address alone.
 */
package ru.fentetec.platform.web.auth.filter;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.util.Key;

import java.io.IOException;

import ru.fentetec.platform.web.auth.AuthenticateException;
import ru.fentetec.platform.web.auth.filter.oauth.IOAuth20Principal;
import ru.fentetec.platform.web.auth.filter.oauth.OAuth20Filter;
import ru.fentetec.platform.web.auth.filter.oauth.TokenResponse;

public class GoogleOAuth20Filter extends OAuth20Filter<TokenResponse> {
    public GoogleOAuth20Filter() {
        super(TokenResponse.class);
    }

    @Override
    protected IOAuth20Principal getPrincipal(TokenResponse tokenResponse) throws IOException, AuthenticateException {
        GenericUrl url = new GenericUrl("https://www.googleapis.com/oauth2/v1/userinfo");
        // The token goes into the query string as access_token. requestFactory is inherited from
        // OAuth20Filter.
        url.put("access_token", tokenResponse.getAccessToken());
        HttpRequest request = requestFactory.buildGetRequest(url);
        HttpResponse httpResponse = request.execute();
        if (httpResponse.isSuccessStatusCode()) {
            UserInfo userInfo = httpResponse.parseAs(UserInfo.class);
            // verified_email is a primitive boolean, so a reply that lacks the field leaves it
            // false and is rejected here.
            if (!userInfo.verified_email) {
                throw new AuthenticateException("Email address is not verified");
            }
            return userInfo;
        } else {
            throw new HttpResponseException(httpResponse);
        }
    }

    public static class UserInfo implements IOAuth20Principal {
        @Key
        private String id;
        @Key
        private String email;
        @Key
        private boolean verified_email;
        @Key
        private String given_name;
        @Key
        private String family_name;
        @Key
        private String link;
        @Key
        private String picture;
        @Key
        private String gender;
        @Key
        private String locale;

        public UserInfo() {
        }

        @Override
        public String getUser() {
            return email.split("@")[0];
        }

        @Override
        public String getDomain() {
            return email.split("@")[1];
        }

        @Override
        public String getName() {
            return email;
        }
    }
}
