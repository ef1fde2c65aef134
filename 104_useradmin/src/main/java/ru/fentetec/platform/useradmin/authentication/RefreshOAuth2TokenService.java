/*
 * Keeps a user's stored OAuth2 access token current. The stored pair comes from
 * UserTokenAssociationsKeeper. refreshToken sends a refresh_token grant to the provider only when
 * the stored token has expired. It then writes the new tokens back under the same user and the
 * given session. Users without stored tokens, and setups without a client registration repository,
 * are left untouched.
 */
package ru.fentetec.platform.useradmin.authentication;

import java.time.Instant;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.oauth2.client.endpoint.DefaultRefreshTokenTokenResponseClient;
import org.springframework.security.oauth2.client.endpoint.OAuth2RefreshTokenGrantRequest;
import org.springframework.security.oauth2.client.registration.ClientRegistrationRepository;
import org.springframework.security.oauth2.core.OAuth2AccessToken;
import org.springframework.security.oauth2.core.OAuth2RefreshToken;
import org.springframework.security.oauth2.core.endpoint.OAuth2AccessTokenResponse;
import org.springframework.stereotype.Service;

/**
 * Проверка и обновление токенов OAuth2, сохранённых при входе пользователя.
 */
@Service
public class RefreshOAuth2TokenService {

    @Autowired
    private UserTokenAssociationsKeeper userTokenAssociationsKeeper;

    @Autowired(required = false)
    private ClientRegistrationRepository clientRegistrationRepository;

    /**
     * @return есть ли у пользователя токены OAuth2, полученные в этой сессии
     */
    public boolean haveSessionWithTokensForUser(String username, String sessionId) {
        UserTokenAssociationsKeeper.TokenPair pair = userTokenAssociationsKeeper.getAssociationTokenPair(username);
        // False for a user with no stored pair, and false when the tokens were stored under a
        // different session id.
        return pair != null && pair.getSessionId().equals(sessionId);
    }

    /**
     * Обновляет истёкший токен доступа пользователя по его токену обновления; у пользователя без
     * токенов OAuth2 ничего не делает.
     */
    public void refreshToken(String username, String sessionId) throws RefreshOAuth2TokenException {
        UserTokenAssociationsKeeper.TokenPair pair = userTokenAssociationsKeeper.getAssociationTokenPair(username);
        if (pair == null || clientRegistrationRepository == null) {
            return;
        }
        UserTokenAssociationsKeeper.TokenInfo info = pair.getTokenInfo();
        // A token with no known expiry is never refreshed. Otherwise a refresh happens from the
        // expiry instant on: with expiry T, a call just before T returns, and a call at T or later
        // continues.
        if (info.getExpired() == null || Instant.now().isBefore(info.getExpired())) {
            return;
        }
        try {
            // The grant request needs the current access token, so it is rebuilt from the stored
            // value with no issue time.
            OAuth2AccessToken expiredToken = new OAuth2AccessToken(OAuth2AccessToken.TokenType.BEARER,
                    info.getAccessToken(), null, info.getExpired());
            OAuth2RefreshTokenGrantRequest grantRequest = new OAuth2RefreshTokenGrantRequest(
                    clientRegistrationRepository.findByRegistrationId(info.getRegistrationId()),
                    expiredToken, new OAuth2RefreshToken(info.getRefreshToken(), null));
            // Posts the refresh_token grant to the registration's token endpoint; error responses
            // come back as runtime exceptions and are wrapped below.
            OAuth2AccessTokenResponse response = new DefaultRefreshTokenTokenResponseClient().getTokenResponse(grantRequest);
            // Providers need not rotate refresh tokens; when the response carries none, the stored
            // one is kept for the next refresh.
            String refreshToken = response.getRefreshToken() != null
                    ? response.getRefreshToken().getTokenValue() : info.getRefreshToken();
            // Replaces the user's pair wholesale, so the stored session id becomes the sessionId
            // argument.
            userTokenAssociationsKeeper.addAssociationToken(username, sessionId,
                    new UserTokenAssociationsKeeper.TokenInfo(info.getRegistrationId(),
                            response.getAccessToken().getTokenValue(), refreshToken,
                            response.getAccessToken().getExpiresAt()));
        } catch (RuntimeException e) {
            // Any runtime failure is wrapped, including one from building the grant request, so
            // callers handle a single checked type.
            throw new RefreshOAuth2TokenException(e.getMessage(), e);
        }
    }
}
