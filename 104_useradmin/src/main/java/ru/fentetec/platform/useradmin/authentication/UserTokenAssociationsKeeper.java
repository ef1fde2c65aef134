/*
 * In-memory store of each user's OAuth2 tokens together with the HTTP session that obtained them.
 * There is at most one pair per username: adding again replaces the old pair. Entries are removed
 * either by user or, when a session ends, by session id.
 */
package ru.fentetec.platform.useradmin.authentication;

import java.time.Instant;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Связь пользователя с сессией и токенами OAuth2, полученными при его входе.
 */
@Component
public class UserTokenAssociationsKeeper {

    /**
     * ConcurrentHashMap lets request threads and the session listener use the map at once; it
     * rejects null keys, which is why lookup and delete guard username.
     */
    private final Map<String, TokenPair> associations = new ConcurrentHashMap<>();

    public void addAssociationToken(String username, String sessionId, TokenInfo tokenInfo) {
        associations.put(username, new TokenPair(sessionId, tokenInfo));
    }

    public TokenPair getAssociationTokenPair(String username) {
        return username == null ? null : associations.get(username);
    }

    public void deleteAssociationTokenPair(String username) {
        if (username != null) {
            associations.remove(username);
        }
    }

    /**
     * Удаляет связи, открытые в сессии (по завершении сессии).
     */
    public void deleteAssociationsBySession(String sessionId) {
        // Removing through the values view deletes the whole map entries, so one session id can
        // clear the pairs of several users.
        associations.values().removeIf(pair -> pair.getSessionId().equals(sessionId));
    }

    @Getter
    @AllArgsConstructor
    public static class TokenPair {
        private final String sessionId;
        private final TokenInfo tokenInfo;
    }

    @Getter
    @AllArgsConstructor
    public static class TokenInfo {
        private final String registrationId;
        private final String accessToken;
        private final String refreshToken;
        private final Instant expired;
    }
}
