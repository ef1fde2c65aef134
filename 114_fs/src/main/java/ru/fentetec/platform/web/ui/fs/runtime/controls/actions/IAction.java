/*
 * Contract for named actions: client handleability, handling into a Directive, and the after-call
 * policy.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.actions;

import ru.fentetec.platform.web.ui.exceptions.UIException;

public interface IAction {
    String getName();

    boolean isHandleable();

    Directive handle() throws UIException;

    boolean mayAddAfterCallAction();
}
