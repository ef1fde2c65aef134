package ru.fentetec.platform.core.container;

/**
 * State of a session kept apart from the session attributes (see SessionContext.getItem): read
 * from its own backend when first used, written back when an operation finishes.
 */
public interface ContextItem {

    /**
     * Reads the state; backend holds only this item's attributes.
     */
    void restore(ContextBackend backend);

    /**
     * Writes the state back into the backend given to restore.
     */
    void store();
}
