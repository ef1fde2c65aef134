/*
 * Fetches the server's OpenID discovery document from its well-known path and keeps the parsed
 * result in the instance. Later calls on the same instance return it without another request. Only
 * jwks_uri, authorization_endpoint and token_endpoint are mapped; other fields in the reply are
 * ignored.
 */
package ru.fentetec.platform.web.auth.filter.adfs;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.util.Key;

import java.io.IOException;

public class OpenIdConfigurationProvider {

    private static final String OPENID_CONFIGURATION_URI = "/.well-known/openid-configuration";
    private final HttpRequestFactory requestFactory = new DefaultParserRequestFactoryBuilder().create();
    private final String adfsUri;
    private Configuration configuration;

    public Configuration getConfiguration() throws IOException {
        if (configuration == null) {
            synchronized (OpenIdConfigurationProvider.class) {
                GenericUrl url = new GenericUrl(adfsUri + OPENID_CONFIGURATION_URI);
                HttpRequest request = requestFactory.buildGetRequest(url);
                HttpResponse httpResponse = request.execute();
                // On a failed request nothing is stored, so the field stays null and the next call
                // sends the request again.
                if (!httpResponse.isSuccessStatusCode()) {
                    throw new HttpResponseException(httpResponse);
                }
                configuration = httpResponse.parseAs(Configuration.class);
            }
        }
        return configuration;
    }

    public OpenIdConfigurationProvider(String adfsUri) {
        this.adfsUri = adfsUri;
    }

    public static class Configuration {
        @Key(value = "jwks_uri")
        public String jwksUri;

        @Key(value = "authorization_endpoint")
        public String authorizationEndpoint;

        @Key(value = "token_endpoint")
        public String tokenEndpoint;
    }
}
