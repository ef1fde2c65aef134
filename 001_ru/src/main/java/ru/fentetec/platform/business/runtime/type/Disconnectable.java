package ru.fentetec.platform.business.runtime.type;

/**
 * Declares a single no-argument disconnect operation for implementing types.
 */
public interface Disconnectable {
    void disconnect();
}
