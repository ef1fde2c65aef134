/*
 * Authenticates through ADFS by turning the ID token of the OpenID token response into a
 * principal, using the configured server URI and clock leeway.
 */
package ru.fentetec.platform.web.auth.filter;

import java.io.IOException;
import java.util.Date;

import ru.fentetec.platform.web.auth.AuthSettingsConstants;
import ru.fentetec.platform.web.auth.AuthenticateException;
import ru.fentetec.platform.web.auth.filter.provider.AdfsPrincipalProvider;
import ru.fentetec.platform.web.auth.l10n.Messages;
import ru.fentetec.platform.web.auth.oauth.IOAuth20Principal;
import ru.fentetec.platform.web.auth.oauth.OAuthConfig;

public class ADFSOAuth20Filter extends OAuth20Filter<OpenIDTokenResponse> {

	/**
	 * Defaults to 1. A "leeway" init parameter replaces it through BaseAuthFilter.init, which
	 * builds the Long from the parameter string.
	 */
	@AuthFilterParameter(name = AuthSettingsConstants.LEEWAY_SETTING, required = false)
	public Long leeway = 1L;

	public ADFSOAuth20Filter() {
		super(OpenIDTokenResponse.class);
	}

	@Override
	protected IOAuth20Principal getPrincipal(OpenIDTokenResponse tokenResponse) throws IOException, AuthenticateException {
		try {
			OAuthConfig oauthConfig = OAuthConfig.builder()
					.leeway(leeway)
					.serverUri(serverUri).build();
			return new AdfsPrincipalProvider(oauthConfig, tokenResponse.getIdToken()).getPrincipal();
		} catch (Exception e) {
			// Any failure becomes an AuthenticateException, which BaseAuthFilter counts as a
			// failed attempt.
			throw new AuthenticateException(String.format(Messages.error_oauth_failed(null), new Date()) + e.getMessage(), e);
		}
	}
}
