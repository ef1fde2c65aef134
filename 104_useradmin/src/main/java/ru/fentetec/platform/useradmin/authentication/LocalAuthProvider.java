/*
 * Authenticates form-login and OIDC users against the application's database connections. When the
 * ORM targets the CORE database and the details are connection properties, connections are
 * initialized first. Non-OIDC users are then verified by opening a test DATA connection with their
 * own username and password. The user is loaded from UserDetailsService and wrapped in a
 * UseradminAuthenticationToken. For OIDC logins, the provider's tokens are stored against the
 * username and session in UserTokenAssociationsKeeper, and a second login is refused while stored
 * tokens are unexpired.
 */
package ru.fentetec.platform.useradmin.authentication;

import com.google.common.base.Strings;

import java.time.Instant;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.AccountExpiredException;
import org.springframework.security.authentication.AccountStatusException;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.oauth2.client.OAuth2AuthorizedClientService;
import org.springframework.security.oauth2.client.authentication.OAuth2AuthenticationToken;
import org.springframework.security.oauth2.core.oidc.user.OidcUser;
import org.springframework.web.context.request.RequestContextHolder;

import ru.fentetec.platform.useradmin.authentication.service.AuthenticationService;
import ru.fentetec.platform.useradmin.orm.configuration.properties.ConnectionConfigurationProperties;
import ru.fentetec.platform.useradmin.orm.configuration.properties.OrmConfigurationProperties;
import ru.fentetec.platform.useradmin.service.connection.ConnectionService;
import ru.fentetec.platform.useradmin.service.connection.ConnectionServiceManager;
import ru.fentetec.platform.useradmin.service.connection.TestConnectionException;

@RequiredArgsConstructor
public class LocalAuthProvider implements AuthenticationProvider {

    private static final Logger log = LoggerFactory.getLogger(LocalAuthProvider.class);
    /**
     * Oracle error prefix for an expired password; messages that start with it are mapped to
     * AccountExpiredException rather than bad credentials.
     */
    private static final String ORA_ERR_PASSWORD_EXPIRED = "ORA-28001:";

    private final UserDetailsService userDetailsService;
    private final ConnectionServiceManager connectionServiceManager;
    private final OrmConfigurationProperties ormConfigurationProperties;
    private final OAuth2AuthorizedClientService authorizedClientService;
    private final UserTokenAssociationsKeeper userTokenAssociationsKeeper;


    @Override
    public Authentication authenticate(final Authentication authentication) throws AuthenticationException {
        var username = AuthenticationService.getUsername(authentication);
        log.info("Authenticate user '{}'", username);
        // Connections are initialized only for a CORE database with connection-configuration
        // details. A failure there surfaces as bad credentials carrying the original message.
        if (
                ormConfigurationProperties.getDatabase() == OrmConfigurationProperties.DatabaseType.CORE &&
                        authentication.getDetails() instanceof ConnectionConfigurationProperties
        ) {
            try {
                connectionServiceManager.initConnections();
            }
            catch (TestConnectionException e) {
                throw new BadCredentialsException(e.getMessage());
            }
        }

        // Runs before the user lookup, so a failed test connection stops authentication before any
        // user is loaded or token stored.
        testConnection(authentication, username);

        final UserDetails user = userDetailsService.loadUserByUsername(username);
        var authenticationResult = new UseradminAuthenticationToken(user);

        // Token recording happens last; if it throws, the already built result is discarded and
        // authentication fails.
        saveOAuth2AuthenticationToken(authentication, user.getUsername());

        return authenticationResult;
    }


    private void testConnection(final Authentication authentication, final String username) throws AccountStatusException {
        // OIDC principals are authenticated by the provider and have no database password, so the
        // test connection is skipped for them.
        boolean isOAuth2Authentication = authentication.getPrincipal() instanceof OidcUser;

        if (!isOAuth2Authentication) {
            try {
                // Uses the user's own name and credential text against the configured connection
                // properties for the DATA service.
                connectionServiceManager.testConnection(
                        ormConfigurationProperties.getCp(),
                        ConnectionService.ConnectionServiceName.DATA,
                        username,
                        authentication.getCredentials().toString()
                );
            }
            catch (TestConnectionException e) {
                // nullToEmpty keeps startsWith from failing on a message-less exception. For
                // example, "ORA-28001: the password has expired" yields AccountExpiredException,
                // and any other message yields BadCredentialsException.
                var message = Strings.nullToEmpty(e.getMessage());
                if (message.startsWith(ORA_ERR_PASSWORD_EXPIRED)) {
                    throw new AccountExpiredException(message);
                }
                else {
                    throw new BadCredentialsException(message);
                }
            }
        }
    }


    private void saveOAuth2AuthenticationToken(final Authentication authentication, final String username) {
        // Only OAuth2 tokens with an OIDC principal are recorded; other OAuth2 tokens and form
        // logins skip this.
        if (authentication instanceof OAuth2AuthenticationToken oauth2) {
            if (oauth2.getPrincipal() instanceof OidcUser) {
                var registrationId = oauth2.getAuthorizedClientRegistrationId();
                // Looks up the authorized client that Spring Security stored at OAuth2 login,
                // keyed by registration id and the token's principal name.
                var oauth2AuthorizedClient = authorizedClientService.loadAuthorizedClient(registrationId, authentication.getName());
                var accessToken = oauth2AuthorizedClient.getAccessToken().getTokenValue();
                // A provider may issue no refresh token, in which case null is stored.
                var refreshToken = oauth2AuthorizedClient.getRefreshToken() != null
                        ? oauth2AuthorizedClient.getRefreshToken().getTokenValue()
                        : null;
                var expired = oauth2AuthorizedClient.getAccessToken().getExpiresAt();
                // currentRequestAttributes throws IllegalStateException when no request is bound
                // to the thread, so this path must run on a request thread or one carrying copied
                // attributes.
                var sessionId = RequestContextHolder.currentRequestAttributes().getSessionId();

                // With a stored expiry of 10:00 checked at 10:05, the old association is replaced.
                // While it is still valid, the login is rejected with a message meaning "attempt
                // to log in as an already authorized user".
                var tokenPair = userTokenAssociationsKeeper.getAssociationTokenPair(username);
                if (tokenPair != null) {
                    if (Instant.now().isAfter(tokenPair.getTokenInfo().getExpired())) {
                        userTokenAssociationsKeeper.deleteAssociationTokenPair(username);
                        userTokenAssociationsKeeper.addAssociationToken(username, sessionId, new UserTokenAssociationsKeeper.TokenInfo(registrationId, accessToken, refreshToken, expired));
                    }
                    else {
                        throw new BadCredentialsException("Попытка входа под авторизованным пользователем");
                    }
                }
                else {
                    userTokenAssociationsKeeper.addAssociationToken(username, sessionId, new UserTokenAssociationsKeeper.TokenInfo(registrationId, accessToken, refreshToken, expired));
                }
            }
        }
    }


    @Override
    public boolean supports(final Class<?> authentication) {
        // Accepts username/password tokens, OAuth2 tokens and the application's own token type,
        // including their subclasses.
        return UsernamePasswordAuthenticationToken.class.isAssignableFrom(authentication) ||
            OAuth2AuthenticationToken.class.isAssignableFrom(authentication) ||
            UseradminAuthenticationToken.class.isAssignableFrom(authentication);
    }
}
