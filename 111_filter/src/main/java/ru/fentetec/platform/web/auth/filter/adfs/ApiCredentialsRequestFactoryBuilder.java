/*
 * Builds an HTTP request factory whose initializer runs for every request it creates. The
 * initializer sets a Gson JSON parser, a client-key header carrying the constructor's API key, and
 * a JSON content type.
 */
package ru.fentetec.platform.web.auth.filter.adfs;

import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.json.gson.GsonFactory;

public class ApiCredentialsRequestFactoryBuilder implements IHttpRequestFactoryBuilder {
    private static final String CLIENT_KEY = "client-key";
    private static final String CONTENT_TYPE = "application/json";

    private HttpTransport httpTransport = new NetHttpTransport();
    private JsonFactory jsonFactory = new GsonFactory();
    private final String apiClientKey;

    @Override
    public HttpRequestFactory create() {
        // Each create() returns a new factory over the same transport. All of its requests share
        // the one apiClientKey value.
        return httpTransport.createRequestFactory(request -> {
            request.setParser(new JsonObjectParser(jsonFactory));
            request.getHeaders().set(CLIENT_KEY, apiClientKey);
            request.getHeaders().setContentType(CONTENT_TYPE);
        });
    }

    public ApiCredentialsRequestFactoryBuilder(String apiClientKey) {
        this.apiClientKey = apiClientKey;
    }
}
