/*
 * ITcm backed by Log4j's ThreadContext map, so each thread keeps its own values.
 */
package ru.fentetec.platform.logging.log4j.service;

import org.apache.logging.log4j.ThreadContext;

import ru.fentetec.platform.logging.ITcm;

public class TCMImpl implements ITcm {
    @Override
    public void put(String key, String value) {
        // Another thread never sees this key.
        ThreadContext.put(key, value);
    }

    @Override
    public String get(String key) {
        return ThreadContext.get(key);
    }

    @Override
    public void remove(String key) {
        ThreadContext.remove(key);
    }

    @Override
    public void clear() {
        // Empties only the calling thread's map; ThreadContext stack entries stay.
        ThreadContext.clearMap();
    }
}
