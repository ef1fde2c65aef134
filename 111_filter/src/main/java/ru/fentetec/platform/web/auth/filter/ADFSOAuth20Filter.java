/*
 * Turns an OpenID token response into a principal by verifying its ID token against the configured
 * ADFS server and this client's id. Each call builds a fresh config and a fresh provider.
 */
package ru.fentetec.platform.web.auth.filter;

import java.io.IOException;
import java.util.Date;

import ru.fentetec.platform.web.auth.AuthenticateException;
import ru.fentetec.platform.web.auth.filter.adfs.AdfsConfig;
import ru.fentetec.platform.web.auth.filter.adfs.AdfsPrincipalProvider;
import ru.fentetec.platform.web.auth.filter.oauth.IOAuth20Principal;
import ru.fentetec.platform.web.auth.filter.oauth.OAuth20Filter;
import ru.fentetec.platform.web.auth.l10n.Messages;

public class ADFSOAuth20Filter extends OAuth20Filter<OpenIDTokenResponse> {
    /**
     * Optional leeway, in seconds, that the verifier allows on the token's time claims. It stays 1
     * unless configured.
     */
    @AuthFilterParameter(name = "leeway", required = false)
    public Long leeway = 1L;
    @AuthFilterParameter(name = "server.uri", required = true)
    public String serverUri;

    public ADFSOAuth20Filter() {
        super(OpenIDTokenResponse.class);
    }

    @Override
    protected IOAuth20Principal getPrincipal(OpenIDTokenResponse tokenResponse) throws IOException, AuthenticateException {
        try {
            AdfsConfig adfsConfig = AdfsConfig.builder().leeway(leeway).serverUri(serverUri).clientId(clientId).build();
            return new AdfsPrincipalProvider(adfsConfig, tokenResponse.getIdToken()).getPrincipal();
        } catch (Exception e) {
            // Any failure, from HTTP to signature checks, becomes an AuthenticateException. Its
            // message is the localized text formatted with the current date, followed by the
            // cause's message.
            throw new AuthenticateException(String.format(Messages.error_adfs_failed(null), new Date()) + e.getMessage(), e);
        }
    }
}
