/*
 * Builds HTTP request factories whose requests parse JSON responses with the shared Gson factory
 * and add no headers. The OpenID discovery and key-set calls use it.
 */
package ru.fentetec.platform.web.auth.oauth;

import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.JsonObjectParser;
import com.google.api.client.json.gson.GsonFactory;

public class DefaultParserRequestFactoryBuilder implements IHttpRequestFactoryBuilder {

    private final HttpTransport httpTransport = new NetHttpTransport();
    private final JsonFactory jsonFactory = GsonFactory.getDefaultInstance();

    @Override
    public HttpRequestFactory create() {
        // Each built request gets a new parser over the same JSON factory.
        return httpTransport.createRequestFactory(request -> request.setParser(new JsonObjectParser(jsonFactory)));
    }
}
