/*
 * Handles the BEARER scheme by verifying an RS256-signed JWT against a public key chosen by the
 * token's key ID. It reads the user and domain claims through OpenIdPrincipal, looks the platform
 * user up by domain and name, and authenticates the current session context with that user. Any
 * exception in these steps surfaces as UnauthorizedException.
 */
package ru.fentetec.platform.web.ui.rest.security;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.interfaces.DecodedJWT;
import com.google.inject.Inject;

import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;

import javax.servlet.http.HttpServletRequest;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.PasswordExpiredException;
import ru.fentetec.platform.core.container.dao.UserDataAccess;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.auth.oauth.IOAuth20Principal;
import ru.fentetec.platform.web.ui.rest.exception.UnauthorizedException;

public class JWTAuthentication extends AbstractAuthentication.AuthorizationHeaderAuthentication {

    private final static ILogger LOGGER = Logger.getLogger(JWTAuthentication.class);
    private final OpenIdPublicKeyProvider openIdPublicKeyProvider;

    @Inject
    public JWTAuthentication(OpenIdPublicKeyProvider openIdPublicKeyProvider) {
        super("BEARER");
        this.openIdPublicKeyProvider = openIdPublicKeyProvider;
    }

    @Override
    protected void doAuthenticate(String authenticationString, HttpServletRequest httpRequest) throws CoreRuntimeException, PasswordExpiredException {
        try {
            LOGGER.debug("jwt authentication");
            // The token is first decoded without verification only to read its kid header; the
            // signature is checked in the next steps with the key that kid selects.
            PublicKey publicKey = openIdPublicKeyProvider.getPublicKey(JWT.decode(authenticationString).getKeyId());

            // Only a public key is supplied because the algorithm is used solely to verify; a
            // non-RSA key fails the cast and is wrapped like any other error.
            Algorithm algorithm = Algorithm.RSA256((RSAPublicKey) publicKey, null);
            // verify checks the signature and algorithm along with the library's default
            // time-claim checks, so an expired or altered token throws here.
            DecodedJWT jwt = JWT.require(algorithm).build().verify(authenticationString);
            IOAuth20Principal principal = new OpenIdPrincipal(jwt);
            String username = principal.getUser();
            String domain = principal.getDomain();
            LOGGER.info(String.format("try to authenticate user %s\\%s", domain, username));

            User user = UserDataAccess.getInstance().getUserByOS(domain, username, false);

            SessionContext.get().authenticate(user);
        } catch (Exception ex) {
            LOGGER.error(ex, ex);
            throw new UnauthorizedException(ex);
        }
    }
}
