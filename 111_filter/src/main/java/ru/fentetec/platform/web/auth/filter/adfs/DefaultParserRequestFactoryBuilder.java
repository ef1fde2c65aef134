/*
 * Creates HTTP request factories whose requests parse JSON replies with the shared default Gson
 * factory, so callers can use parseAs; no headers are added. The configuration provider and the
 * key fetcher each build one when constructed.
 */
package ru.fentetec.platform.web.auth.filter.adfs;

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
        return httpTransport.createRequestFactory(request -> request
                .setParser(new JsonObjectParser(jsonFactory)));
    }
}
