package ru.fentetec.platform.business.runtime;

/**
 * Database-specific source of event messages sent to the current session.
 */
public interface IEventMessageReceiver {

    /**
     * The received message text, or null when there is nothing to process.
     */
    String getEventMessageBuffer();
}
