/*
 * Authenticates a request whose Authorization header uses the ADFS scheme. It reads the server
 * URI, leeway and client id from the ADFS settings of the servlet request and builds an AdfsConfig
 * from them. It then obtains the token's principal through AdfsPrincipalProvider, looks up the
 * user by domain and name, and authenticates the current session context with that user. Any
 * Exception along the way is logged and rethrown as a 401.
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
import ru.fentetec.platform.web.auth.filter.adfs.AdfsConfig;
import ru.fentetec.platform.web.auth.filter.adfs.AdfsPrincipalProvider;
import ru.fentetec.platform.web.auth.filter.oauth.IOAuth20Principal;
import ru.fentetec.platform.web.ui.rest.exception.UnauthorizedException;

/**
 * "ADFS token": verifies the ADFS id token with the settings of the configured ADFS filter and
 * logs its user in.
 */
public class AdfsAuthentication extends AbstractAuthentication.AuthorizationHeaderAuthentication {

    private static final ILogger log = Logger.getLogger(AdfsAuthentication.class);

    public AdfsAuthentication() {
        // ADFS is the scheme word that the Authorization header must start with.
        super("ADFS");
    }

    @Override protected void doAuthenticate(String authenticationString, HttpServletRequest httpRequest) throws CoreRuntimeException, PasswordExpiredException {
        try {
            String serverUriSetting = AdfsSettingsProvider.getInitedSetting(httpRequest, "server.uri");
            String leewaySetting = AdfsSettingsProvider.getInitedSetting(httpRequest, "leeway");
            String clientIdSetting = AdfsSettingsProvider.getInitedSetting(httpRequest, "client_id");

            // An absent or empty leeway setting defaults to 1. A non-numeric value throws
            // NumberFormatException, which the catch below turns into a 401.
            Long leeway = Strings.isNullOrEmpty(leewaySetting) ? 1L : Long.valueOf(leewaySetting);
            AdfsConfig adfsConfig = AdfsConfig.builder().leeway(leeway).serverUri(serverUriSetting).clientId(clientIdSetting).build();
            IOAuth20Principal principal = new AdfsPrincipalProvider(adfsConfig, authenticationString).getPrincipal();

            String username = principal.getUser();
            String domain = principal.getDomain();
            log.info(String.format("try to authenticate user %s\\%s", domain, username));

            User user = UserDataAccess.getInstance().getUserByOS(domain, username, false);

            SessionContext.get().authenticate(user);
        } catch (Exception ex) {
            // An AssertionError is not an Exception, so it bypasses this catch and reaches the
            // base class's handler.
            log.error(ex.getMessage(), ex);
            throw new UnauthorizedException(ex);
        }
    }
}
