/*
 * Fetches the OpenID discovery document from the server URI plus the well-known path and keeps the
 * parsed result for later calls on the same instance. Only jwks_uri, authorization_endpoint and
 * token_endpoint are mapped; the parser ignores other fields.
 */
package ru.fentetec.platform.web.auth.oauth.provider;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.util.Key;

import java.io.IOException;

import ru.fentetec.platform.web.auth.oauth.DefaultParserRequestFactoryBuilder;

public class OpenIdConfigurationProvider {
    private final static String OPENID_CONFIGURATION_URI = "/.well-known/openid-configuration";
    private final HttpRequestFactory requestFactory = new DefaultParserRequestFactoryBuilder().create();
    private final String serverUri;
    private Configuration configuration;

    public static class Configuration {
		@Key("jwks_uri")
        public String jwksUri;
		@Key("authorization_endpoint")
        public String authorizationEndpoint;
		@Key("token_endpoint")
        public String tokenEndpoint;
    }

    public OpenIdConfigurationProvider(String serverUri) {
        this.serverUri = serverUri;
    }

    public Configuration getConfiguration() throws IOException {

        // The lock is on the class, so fetches are serialised across all instances.
        if (configuration == null) {
            synchronized (OpenIdConfigurationProvider.class) {
                // Plain concatenation: a trailing slash on serverUri gives a double slash before
                // ".well-known".
                GenericUrl url = new GenericUrl(serverUri + OPENID_CONFIGURATION_URI);

                HttpRequest request = requestFactory.buildGetRequest(url);

                HttpResponse httpResponse = request.execute();

                // On a non-2xx status the exception leaves configuration null, so the next call
                // tries again.
                if (!httpResponse.isSuccessStatusCode()) {
                    throw new HttpResponseException(httpResponse);
                }

                configuration = httpResponse.parseAs(Configuration.class);
            }
        }

        return configuration;
    }

}
