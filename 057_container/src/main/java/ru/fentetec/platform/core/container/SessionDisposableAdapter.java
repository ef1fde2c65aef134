package ru.fentetec.platform.core.container;

import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Adapter that disposes the wrapped {@link Disposable} object when it is
 * unbound from the session.
 */
public class SessionDisposableAdapter implements HttpSessionBindingListener {
    private static final ILogger LOG = Logger.getLogger(SessionDisposableAdapter.class);

    private final Disposable item;

    /**
     * Package-private, so only this package creates adapters.
     */
    SessionDisposableAdapter(Disposable item) {
        this.item = item;
    }

    public Object getItem() {
        return item;
    }

    public void valueBound(HttpSessionBindingEvent o) {
        // do nothing
    }

    public void valueUnbound(HttpSessionBindingEvent o) {
        try {
            // Runs when the container unbinds this adapter, e.g. on removal or session
            // invalidation; any Throwable is logged rather than propagated into that call.
            item.dispose();
        } catch (Throwable e) {
            // catch all to exterminate an item
            LOG.error("Error disposing an item " + item.getClass(), e);
        }
    }
}
