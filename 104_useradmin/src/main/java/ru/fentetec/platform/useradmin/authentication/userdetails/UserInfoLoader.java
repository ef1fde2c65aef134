/*
 * Puts a short-lived cache in front of IUserLoader, keyed by the name string exactly as the caller
 * passed it. A name with exactly one slash or backslash is read as domain plus OS user, and any
 * other name as a login name.
 */
package ru.fentetec.platform.useradmin.authentication.userdetails;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.util.concurrent.UncheckedExecutionException;

import java.util.concurrent.TimeUnit;

import org.springframework.stereotype.Component;

@Component
public class UserInfoLoader {

    private final IUserLoader userLoader;

    /**
     * Entries expire five seconds after being written, so a lock change made in the database
     * reaches the next login at most that long afterwards.
     */
    private final LoadingCache<String, IUserInfo> cache = CacheBuilder.newBuilder()
            .expireAfterWrite(5, TimeUnit.SECONDS)
            .build(
                    new CacheLoader<String, IUserInfo>() {
                        @Override
                        public IUserInfo load(String key) {
                            // For example 'CORP\jdoe' splits into ['CORP', 'jdoe'] and calls
                            // loadUser('jdoe', 'CORP'), while 'a/b/c' gives three parts and is
                            // looked up whole as a login name.
                            String[] usernameParts = key.split("[/\\\\]");
                            if (usernameParts.length == 2) {
                                return userLoader.loadUser(usernameParts[1], usernameParts[0]);
                            }
                            return userLoader.loadUser(key);
                        }
                    }
            );

    public IUserInfo getUserInfo(String username) {
        // Guava wraps an unchecked loader exception in UncheckedExecutionException, so the cause is
        // rethrown and callers see the original exception, such as UsernameNotFoundException.
        try {
            return cache.getUnchecked(username);
        } catch (UncheckedExecutionException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw e;
        }
    }

    public void updateCache(String username) {
        // Guava reloads the entry in place; if the load throws, the old value is kept and the
        // exception is logged instead of reaching the caller.
        cache.refresh(username);
    }

    public UserInfoLoader(final IUserLoader userLoader) {
        this.userLoader = userLoader;
    }
}
