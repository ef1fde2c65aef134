/*
 * Each scoped key is stored under an attribute named after this class plus the key, so different
 * keys in one request don't collide. When no RESTEasy request is bound to the thread, the scope
 * throws OutOfScopeException instead of creating an instance.
 */
package ru.fentetec.platform.web.ui.rest.guice;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jboss.resteasy.core.ResteasyContext;

import com.google.inject.AbstractModule;
import com.google.inject.Key;
import com.google.inject.OutOfScopeException;
import com.google.inject.Provider;
import com.google.inject.Scope;

/**
 * Binds {@link RequestScoped} to the servlet request that RESTEasy is serving on the current
 * thread (one instance per request, kept in the request's attributes), and hands that request and
 * its response to injection points.
 */
public class RequestScopeModule extends AbstractModule {

    /**
     * A sentinel stored in place of a null instance, because a missing attribute also reads as
     * null. Without it, a provider that returns null would be called again on every lookup in the
     * same request.
     */
    private static final Object NULL = new Object();

    public static final Scope REQUEST = new Scope() {
        @Override
        public <T> Provider<T> scope(Key<T> key, Provider<T> unscoped) {
            final String name = RequestScopeModule.class.getName() + "." + key;
            return () -> {
                HttpServletRequest request = currentRequest();
                if (request == null) {
                    throw new OutOfScopeException("No servlet request on this thread for " + key);
                }
                // Locking on the request object makes threads that serve the same request create
                // the instance only once.
                synchronized (request) {
                    Object value = request.getAttribute(name);
                    if (value == null) {
                        T created = unscoped.get();
                        request.setAttribute(name, created == null ? NULL : created);
                        return created;
                    }
                    @SuppressWarnings("unchecked")
                    T result = value == NULL ? null : (T) value;
                    return result;
                }
            };
        }

        @Override
        public String toString() {
            return "RequestScopeModule.REQUEST";
        }
    };

    @Override
    protected void configure() {
        bindScope(RequestScoped.class, REQUEST);
        bind(HttpServletRequest.class).toProvider(RequestScopeModule::currentRequest);
        // Like the request, the response is looked up at each injection, so it always belongs to
        // the request on the current thread.
        bind(HttpServletResponse.class).toProvider(() -> ResteasyContext.getContextData(HttpServletResponse.class));
    }

    private static HttpServletRequest currentRequest() {
        return ResteasyContext.getContextData(HttpServletRequest.class);
    }
}
