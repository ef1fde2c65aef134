/*
 * Keeps a registry, shared across threads, of long-running views, mapping a url and user pair to
 * the queue link the view response points to. isLongView tells from tryInSeconds whether a
 * response is still being prepared, and getLongViewHref extracts the queue link. addQueue records
 * the link once per pair, get looks it up, and the remove methods drop one pair or all pairs of a
 * user. Every map access happens under mapLock.
 */
package ru.fentetec.platform.useradmin.orm.repository.access;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

import ru.fentetec.platform.useradmin.orm.repository.rest.model.Link;
import ru.fentetec.platform.useradmin.orm.repository.rest.model.ResponseView;

@Service
public class ViewQuery {
    private static final Logger log = LoggerFactory.getLogger(ViewQuery.class);

    @Data
    private static class Key {
        private final String url;
        private final String userName;
    }

    private final Map<Key, String> map = new HashMap<>();
    private final Object mapLock = new Object();

    /**
     * Null or non-positive tryInSeconds means the view is not long-running.
     */
    public boolean isLongView(final ResponseView view) {
        return view.getTryInSeconds() != null && view.getTryInSeconds() > 0;
    }

    public String getLongViewHref(final ResponseView view) {
        // Подходящая ссылка - самая первая.
        if (view.getLinks().isEmpty())
            return null;

        final Link firstLink = view.getLinks().get(0);

        // Only the first link counts; it must have class ViewQueueLink and rel queue, both
        // compared ignoring case, otherwise the result is null.
        if (!"ViewQueueLink".equalsIgnoreCase(firstLink.getClazz()))
            return null;

        if (!"queue".equalsIgnoreCase(firstLink.getRel()))
            return null;

        return firstLink.getHref();
    }

    public void addQueue(final ResponseView view, final String url, final String userName) {
        synchronized (mapLock) {
            final Key key = getKey(url, userName);
            // An existing non-null href is kept; a pair stored with a null href, because the view
            // had no queue link, is overwritten on the next call.
            if (map.get(key) != null) {
                log.info("View already in queue. Url {}, user [{}]", url, userName);
                return;
            }

            log.info("Add view to queue. Url {}, user [{}]", url, userName);
            final String href = getLongViewHref(view);
            map.put(key, href);
        }
    }

    public String get(final String url, final String userName) {
        synchronized (mapLock) {
            return map.get(getKey(url, userName));
        }
    }

    public void remove(final String url, final String userName) {
        synchronized (mapLock) {
            log.info("Remove view from queue. Url {}, user [{}]", url, userName);
            map.remove(getKey(url, userName));
        }
    }

    public void remove(final String userName) {
        synchronized (mapLock) {
            if (userName == null)
                return;

            log.info("Remove all view from queue. User [{}]", userName);
            // Keys are collected first and removed afterwards, because removing from the map
            // inside keySet().forEach would break the iteration.
            final HashSet<Key> forRemove = new HashSet<>();
            map.keySet().forEach(key -> {
                // User names match ignoring case here, while get and the single-pair remove need
                // an exact match.
                if (key.getUserName().equalsIgnoreCase(userName)) {
                    forRemove.add(key);
                }
            });
            forRemove.forEach(key -> {
                log.info("Remove view from queue. Url {}, user [{}]", key.getUrl(), userName);
                map.remove(key);
            });
        }
    }

    private Key getKey(final String url, final String userName) {
        return new Key(url, userName);
    }
}
