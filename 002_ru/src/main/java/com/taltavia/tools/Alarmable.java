package com.taltavia.tools;

/**
 * interface used by <code>Alarm</code> to send notification about timed events
 * @see Alarm
 */
public interface  Alarmable {
    /**
     * Called on a fresh thread after the entry is removed; set may re-arm.
     */
    void alarm();
}
