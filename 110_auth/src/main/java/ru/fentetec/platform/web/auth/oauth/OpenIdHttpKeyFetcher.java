package ru.fentetec.platform.web.auth.oauth;

import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.google.api.client.http.HttpResponseException;
import com.google.api.client.util.Key;

import java.io.IOException;
import java.util.List;

import javax.ws.rs.WebApplicationException;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public class OpenIdHttpKeyFetcher {

	/**
	 * Field names follow the JWKS JSON. "x5c" holds the certificate chain as strings.
	 */
	public static class PublicKey {
		@Key("kid")
		String keyId;

		@Key("x5c")
		List<String> publicKey;
	}

	public static class Keys {
		@Key("keys")
		List<PublicKey> key;
	}

	private final HttpRequestFactory requestFactory = new DefaultParserRequestFactoryBuilder().create();

	/**
	 * Only the key that the given key id names, else the first key in the set, and the first
	 * certificate of its chain, is used. Any others are ignored.
	 */
	public String getPublicKeyString(String jwksUri, String keyId) throws IOException, WebApplicationException, HttpResponseException {
		GenericUrl url = new GenericUrl(jwksUri);
		HttpRequest request = requestFactory.buildGetRequest(url);
		HttpResponse httpResponse = request.execute();

		if (httpResponse.isSuccessStatusCode()) {
			OpenIdHttpKeyFetcher.Keys keys = httpResponse.parseAs(OpenIdHttpKeyFetcher.Keys.class);

			// A missing or empty "keys" array is reported as an unchecked WebApplicationException,
			// not an IOException.
			if (keys == null || keys.key == null || keys.key.isEmpty()) {
				throw new WebApplicationException("Not read keys");
			}

			OpenIdHttpKeyFetcher.PublicKey key = keys.key.get(0);
			// Of several keys, as during a certificate rollover, the one the token's key id names.
			for (OpenIdHttpKeyFetcher.PublicKey other : keys.key) {
				if (keyId != null && other != null && keyId.equals(other.keyId)) {
					key = other;
				}
			}

			if (key != null && key.publicKey != null && !key.publicKey.isEmpty()) {
				return key.publicKey.get(0);
			} else {
				throw new WebApplicationException("Not read key");
			}
		}

		// Any non-2xx status ends up here, carrying the response details.
		throw new HttpResponseException(httpResponse);
	}
}
