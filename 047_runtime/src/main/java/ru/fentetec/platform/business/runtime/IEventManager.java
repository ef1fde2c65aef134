package ru.fentetec.platform.business.runtime;

/**
 * Delivers the events queued for the current session (messages, context resets, kills).
 */
public interface IEventManager {

    /**
     * @param inDebugTextCommand true when called while the client reads the debug text
     */
    void processEvents(boolean inDebugTextCommand);
}
