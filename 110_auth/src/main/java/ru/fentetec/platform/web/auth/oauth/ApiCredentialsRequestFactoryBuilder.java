/*
 * Builds HTTP request factories for JSON APIs that need a client key. Every request from a created
 * factory gets a JSON response parser, the key in a "client-key" header and a JSON content type.
 */
package ru.fentetec.platform.web.auth.oauth;

import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.json.gson.GsonFactory;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ApiCredentialsRequestFactoryBuilder implements IHttpRequestFactoryBuilder {
    private final String apiClientKey;
    private static final String CLIENT_KEY = "client-key";
    private static final String CONTENT_TYPE = "application/json";

    private HttpTransport httpTransport = new NetHttpTransport();
    private JsonFactory jsonFactory = new GsonFactory();

    @Override
    public HttpRequestFactory create() {
        // The initializer runs for each request the factory builds, so these settings apply to all
        // of them.
        return httpTransport.createRequestFactory(request -> {
            request.setParser(new JsonObjectParser(jsonFactory));
            request.getHeaders().set(CLIENT_KEY, apiClientKey);
            request.getHeaders().setContentType(CONTENT_TYPE);
        });
    }
}
