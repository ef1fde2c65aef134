/*
 * Maps a JWKS reply onto the nested Keys and PublicKey classes through their @Key fields. A
 * non-success status raises HttpResponseException. An empty key list, or a chosen entry with no
 * certificates, raises WebApplicationException.
 */
package ru.fentetec.platform.web.auth.filter.adfs;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.util.Key;

import java.io.IOException;
import java.util.List;

import javax.ws.rs.WebApplicationException;

/**
 * Downloads a JWKS and returns the first certificate of the key that the given key id names, or of
 * its first key.
 */
public class OpenIdHttpKeyFetcher {

    /**
     * This nested PublicKey shadows java.security.PublicKey inside this file. Its x5c list holds
     * base64 certificates, and only the first is returned.
     */
    public static class PublicKey {
        @Key(value = "kid")
        String keyId;

        @Key(value = "x5c")
        List<String> publicKey;
    }

    public static class Keys {
        @Key(value = "keys")
        List<PublicKey> key;
    }

    private final HttpRequestFactory requestFactory = new DefaultParserRequestFactoryBuilder().create();

    public String getPublicKeyString(String jwksUri, String keyId) throws IOException, WebApplicationException, HttpResponseException {

        GenericUrl url = new GenericUrl(jwksUri);

        HttpRequest request = requestFactory.buildGetRequest(url);
        HttpResponse httpResponse = request.execute();
        if (httpResponse.isSuccessStatusCode()) {
            Keys keys = httpResponse.parseAs(Keys.class);

            if (keys != null && keys.key != null && !keys.key.isEmpty()) {
                // Starting from the first entry gives a fallback when no kid matches. With keys A
                // and B, kid "B" picks B, while kid "C" or null picks A.
                PublicKey key = keys.key.get(0);
                // Of several keys, as during a certificate rollover, the one the token's key id names.
                for (PublicKey other : keys.key) {
                    // The loop does not stop at a match, so if several entries share the kid, the
                    // last one wins.
                    if (keyId != null && other != null && keyId.equals(other.keyId)) {
                        key = other;
                    }
                }
                if (key != null && key.publicKey != null && !key.publicKey.isEmpty()) {
                    return key.publicKey.get(0);
                } else {
                    throw new WebApplicationException("Not read key");
                }
            } else {
                throw new WebApplicationException("Not read keys");
            }
        } else {
            throw new HttpResponseException(httpResponse);
        }
    }
}
