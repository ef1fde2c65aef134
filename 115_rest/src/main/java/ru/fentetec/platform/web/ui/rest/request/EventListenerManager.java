/*
 * Keeps one shared manager with a separate listener set per thread: code on a thread subscribes
 * listeners, notifyListeners passes a WebAPI to every listener registered on that same thread, and
 * unsubscribeAll empties that thread's set.
 */
package ru.fentetec.platform.web.ui.rest.request;

import com.google.inject.Inject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import ru.fentetec.platform.web.api.WebAPI;

public class EventListenerManager {

    // Listeners are kept per thread, so each request thread sees only its own subscriptions
    private final ThreadLocal<Set<EventListener>> eventListeners = ThreadLocal.withInitial(ConcurrentHashMap::newKeySet);

    private static final EventListenerManager instance = new EventListenerManager();

    @Inject
    private EventListenerManager() {
    }

    public static EventListenerManager instance() {
        return instance;
    }

    /**
     * A listener that is already in the set is stored only once, so a repeat subscribe on the same
     * thread has no effect.
     */
    public void subscribe(EventListener listener) {
        eventListeners.get().add(listener);
    }

    public void notifyListeners(WebAPI webApi, HttpServletRequest servletRequest) {
        for (EventListener listener : eventListeners.get()) {
            listener.updateWebApi(webApi);
        }
    }

    /**
     * Clears only the calling thread's set; if a thread is reused without this call, it keeps the
     * listeners from its earlier work.
     */
    public void unsubscribeAll() {
        eventListeners.get().clear();
    }
}
