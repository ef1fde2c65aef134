/*
 * Supplies the RSA key that signed an ADFS token. It reads the server's OpenID configuration to
 * find jwks_uri, fetches the certificate string for the token's key id there, and converts it into
 * a PublicKey. A missing configuration, a blank jwks_uri or an empty key string end in
 * WebApplicationException, not AuthenticateException.
 */
package ru.fentetec.platform.web.auth.filter.adfs;

import com.google.common.base.Strings;

import java.io.IOException;
import java.security.PublicKey;
import java.security.cert.CertificateException;

import javax.ws.rs.WebApplicationException;

import ru.fentetec.platform.web.auth.AuthenticateException;

public class AdfsKeyProvider implements IKeyProvider {

    /**
     * Caches per instance, but AdfsPrincipalProvider makes a new key provider for each token, so
     * the configuration is also requested for each verification.
     */
    private OpenIdConfigurationProvider adfsOpenIdConfigurationProvider;
    private final OpenIdHttpKeyFetcher keyFetcher = new OpenIdHttpKeyFetcher();
    /**
     * Taken from the token header; when it is null, the fetcher falls back to the first key.
     */
    private final String keyId;

    public AdfsKeyProvider(String adfsUri, String keyId) {
        this.adfsOpenIdConfigurationProvider = new OpenIdConfigurationProvider(adfsUri);
        this.keyId = keyId;
    }

    /**
     * The JWKS is downloaded again on every call. Only the first certificate of the key that the
     * key id names, or of the first key, is used.
     */
    @Override
    public PublicKey getPublicKey() throws IOException, AuthenticateException, CertificateException {
        OpenIdConfigurationProvider.Configuration configuration = adfsOpenIdConfigurationProvider.getConfiguration();
        if (configuration != null && !Strings.isNullOrEmpty(configuration.jwksUri)) {
            String publicKeyString = keyFetcher.getPublicKeyString(configuration.jwksUri, keyId);
            if (Strings.isNullOrEmpty(publicKeyString)) {
                throw new WebApplicationException("Public key is empty");
            }
            return X509PublicKeyConverter.convert(publicKeyString);
        } else {
            throw new WebApplicationException("Not read configuration");
        }
    }
}
