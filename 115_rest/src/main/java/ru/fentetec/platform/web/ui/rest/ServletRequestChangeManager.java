/*
 * Keeps one set of listeners per thread and pushes an HttpServletRequest to all of them on demand.
 * Subscribing, notifying and clearing touch only the calling thread's set, so all three must run
 * on the same thread.
 */
package ru.fentetec.platform.web.ui.rest;

import com.google.inject.Inject;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

public class ServletRequestChangeManager {
    /**
     * Each thread gets its own concurrent set on first use. The set rejects null listeners and
     * ignores duplicates.
     */
    private final ThreadLocal<Set<ServletRequestChangeListener>> eventListeners = ThreadLocal.withInitial(ConcurrentHashMap::newKeySet);
    private static final ServletRequestChangeManager instance = new ServletRequestChangeManager();

    @Inject
    private ServletRequestChangeManager() {
    }

    public static ServletRequestChangeManager instance() {
        return instance;
    }

    public void subscribe(ServletRequestChangeListener listener) {
        eventListeners.get().add(listener);
    }

    public void notifyListeners(HttpServletRequest servletRequest) {
        for (ServletRequestChangeListener listener : eventListeners.get()) {
            listener.updateServletRequest(servletRequest);
        }
    }

    /**
     * Clears only the calling thread's set. On pooled threads, listeners not cleared here stay
     * registered and would be notified again on a later request.
     */
    public void unsubscribeAll() {
        eventListeners.get().clear();
    }
}
