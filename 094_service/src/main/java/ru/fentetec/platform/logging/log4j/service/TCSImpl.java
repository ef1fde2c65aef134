/*
 * Bridges ITcs to Log4j's per-thread ThreadContext stack, so each call affects only the calling
 * thread.
 */
package ru.fentetec.platform.logging.log4j.service;

import org.apache.logging.log4j.ThreadContext;

import ru.fentetec.platform.logging.ITcs;

public class TCSImpl implements ITcs {
    @Override
    public void push(String message) {
        ThreadContext.push(message);
    }

    @Override
    public void clear() {
        // Clears only the stack; ThreadContext map entries remain.
        ThreadContext.clearStack();
    }
}
