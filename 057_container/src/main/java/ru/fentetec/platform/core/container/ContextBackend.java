package ru.fentetec.platform.core.container;

/**
 * Storage of a session context's state, e.g. a map in a plain JVM or an HTTP session.
 */
public interface ContextBackend {

    /**
     * A backend whose state can come from another host (a replicated HTTP session).
     */
    interface Replicable extends ContextBackend {

        /**
         * True when the state was taken over from another host.
         */
        boolean isReplicated();

        /**
         * Stores the value so that it is replicated together with the backend.
         */
        void putReplicatedAttribute(String attribute, Object value);
    }

    Object getAttribute(String attribute);

    void putAttribute(String attribute, Object value);

    boolean hasAttribute(String attribute);

    /**
     * Drops the stored state; the backend stays usable.
     */
    void reset();

    /**
     * Releases the stored state at the end of the session.
     */
    void dispose();
}
