/*
 * Declares a single dispose method, which the session backend calls on stored values when it
 * discards them.
 */
package ru.fentetec.platform.core.container;

public interface Disposable {

    void dispose();
}
