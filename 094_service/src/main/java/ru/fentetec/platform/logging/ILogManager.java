package ru.fentetec.platform.logging;

/**
 * Controls the logging back end as a whole.
 */
public interface ILogManager {

    /**
     * Stops logging and releases the resources the back end holds.
     */
    void shutdown();
}
