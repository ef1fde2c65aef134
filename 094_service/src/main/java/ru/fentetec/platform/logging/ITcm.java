package ru.fentetec.platform.logging;

/**
 * Thread context map: key/value pairs attached to every event the calling thread logs.
 */
public interface ITcm {

    void put(String key, String value);

    String get(String key);

    void remove(String key);

    /**
     * Removes all keys of the calling thread.
     */
    void clear();
}
