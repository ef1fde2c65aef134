package ru.fentetec.platform.web.ui.rest.security;

import java.io.IOException;
import java.security.PublicKey;
import java.security.cert.CertificateException;

import ru.fentetec.platform.web.auth.AuthenticateException;
import ru.fentetec.platform.web.auth.oauth.provider.OAuthKeyProvider;
import ru.fentetec.platform.web.ui.rest.AbstractServletRequestContext;

/**
 * The signing key, named by the key id, of the OpenID server named by the "server.uri" setting of
 * the configured authentication filter.
 */
public class OpenIdPublicKeyProvider extends AbstractServletRequestContext {

    public PublicKey getPublicKey(String keyId) throws IOException, AuthenticateException, CertificateException {
        String serverUri = AuthSettingsProvider.getInitedSetting(getServletRequest(), "server.uri");
        return new OAuthKeyProvider(serverUri, keyId).getPublicKey();
    }
}
