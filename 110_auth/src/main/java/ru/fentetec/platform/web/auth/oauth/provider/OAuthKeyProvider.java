/*
 * Resolves the token-signing public key for one key id by chaining OpenIdConfigurationProvider,
 * OpenIdHttpKeyFetcher and X509PublicKeyConverter. The discovery document is cached only inside
 * this instance's configuration provider, while the key set is fetched again on every getPublicKey
 * call.
 */
package ru.fentetec.platform.web.auth.oauth.provider;

import com.google.common.base.Strings;

import java.io.IOException;
import java.security.PublicKey;
import java.security.cert.CertificateException;

import javax.ws.rs.WebApplicationException;

import ru.fentetec.platform.web.auth.AuthenticateException;
import ru.fentetec.platform.web.auth.oauth.OpenIdHttpKeyFetcher;
import ru.fentetec.platform.web.auth.oauth.X509PublicKeyConverter;

/**
 * Gets the signing key from the OpenID server: discovery document, then JWKS URI, then the first
 * certificate of the key that the key id names, or of the first key.
 */
public class OAuthKeyProvider implements IKeyProvider {
    private OpenIdConfigurationProvider openIdConfigurationProvider;
    private final OpenIdHttpKeyFetcher keyFetcher = new OpenIdHttpKeyFetcher();
    /**
     * May be null; the fetcher then takes the first key in the set.
     */
    private final String keyId;

    public OAuthKeyProvider(String serverUri, String keyId) {
        // Each OAuthKeyProvider has its own configuration provider, so each one makes its own
        // discovery request.
        openIdConfigurationProvider = new OpenIdConfigurationProvider(serverUri);
        this.keyId = keyId;
    }

    @Override
    public PublicKey getPublicKey() throws IOException, AuthenticateException, CertificateException {

        OpenIdConfigurationProvider.Configuration configuration = openIdConfigurationProvider.getConfiguration();

        // A missing jwks_uri stops here as a WebApplicationException, not later as a URL error.
        if (configuration == null || Strings.isNullOrEmpty(configuration.jwksUri)) {
            throw new WebApplicationException("Not read configuration");
        }

        String publicKeyString = keyFetcher.getPublicKeyString(configuration.jwksUri, keyId);
        if (Strings.isNullOrEmpty(publicKeyString)) {
            throw new WebApplicationException("Public key is empty");
        }

        return X509PublicKeyConverter.convert(publicKeyString);
    }

}
