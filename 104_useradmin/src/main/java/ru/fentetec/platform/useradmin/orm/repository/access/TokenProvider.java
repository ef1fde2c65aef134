package ru.fentetec.platform.useradmin.orm.repository.access;

import ru.fentetec.platform.useradmin.authentication.UserTokenAssociationsKeeper;
import ru.fentetec.platform.useradmin.authentication.service.AuthenticationService;

/**
 * Токен доступа OAuth2 текущего пользователя для запросов к REST-серверу (DBI).
 */
public class TokenProvider {

    private final UserTokenAssociationsKeeper userTokenAssociationsKeeper;

    public TokenProvider(UserTokenAssociationsKeeper userTokenAssociationsKeeper) {
        this.userTokenAssociationsKeeper = userTokenAssociationsKeeper;
    }

    /**
     * @return токен доступа или null, если пользователь вошёл не через OAuth2
     */
    public String getToken() {
        UserTokenAssociationsKeeper.TokenPair pair =
                userTokenAssociationsKeeper.getAssociationTokenPair(AuthenticationService.getUsername());
        return pair == null ? null : pair.getTokenInfo().getAccessToken();
    }
}
