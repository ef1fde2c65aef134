package ru.fentetec.platform.logging;

/**
 * Thread context stack: nested diagnostic messages attached to every event the calling thread logs.
 */
public interface ITcs {

    void push(String message);

    /**
     * Empties the calling thread's stack.
     */
    void clear();
}
