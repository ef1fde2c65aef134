/*
 * Validates a bearer token through KeyCloakPrincipalProvider, configured from the auth filter's
 * init parameters. It then finds the platform user by the token's domain and user name and
 * authenticates the current session context with that user. Subclasses only fix the scheme name,
 * and any exception is logged and rethrown as UnauthorizedException.
 */
package ru.fentetec.platform.web.ui.rest.security;

import com.google.common.base.Strings;

import javax.servlet.http.HttpServletRequest;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.PasswordExpiredException;
import ru.fentetec.platform.core.container.dao.UserDataAccess;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.auth.filter.provider.KeyCloakPrincipalProvider;
import ru.fentetec.platform.web.auth.oauth.IOAuth20Principal;
import ru.fentetec.platform.web.auth.oauth.OAuthConfig;
import ru.fentetec.platform.web.ui.rest.exception.UnauthorizedException;

public class OAuth20Authentication extends AbstractAuthentication.AuthorizationHeaderAuthentication {

    public OAuth20Authentication(String authorizationHeaderType) {
        super(authorizationHeaderType);
    }

    private static final ILogger log = Logger.getLogger(OAuth20Authentication.class);

    @Override protected void doAuthenticate(String authenticationString, HttpServletRequest httpRequest) throws CoreRuntimeException, PasswordExpiredException {
        try {
            // Both settings come from the init parameters of the servlet filter named by the
            // container setting; if no such filter is registered the lookup fails and is reported
            // as unauthorized.
            String serverUriSetting = AuthSettingsProvider.getInitedSetting(httpRequest, "server.uri");
            String leewaySetting = AuthSettingsProvider.getInitedSetting(httpRequest, "leeway");

            // A missing or empty leeway defaults to 1, "30" gives 30, and a non-numeric value
            // throws NumberFormatException, which ends as unauthorized.
            Long leeway = Strings.isNullOrEmpty(leewaySetting)?1L:Long.valueOf(leewaySetting);
            OAuthConfig oauthConfig = OAuthConfig.builder()
                    .leeway(leeway)
                    .serverUri(serverUriSetting)
                    .build();
            // The provider gets the raw token string and the config; the principal it returns
            // supplies the user and domain used below.
            IOAuth20Principal principal = new KeyCloakPrincipalProvider(oauthConfig, authenticationString).getPrincipal();

            String username = principal.getUser();
            String domain = principal.getDomain();
            log.info(String.format("try to authenticate user %s\\%s", domain, username));

            User user = UserDataAccess.getInstance().getUserByOS(domain, username, false);

            SessionContext.get().authenticate(user);
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
            throw new UnauthorizedException(ex);
        }
    }
}
