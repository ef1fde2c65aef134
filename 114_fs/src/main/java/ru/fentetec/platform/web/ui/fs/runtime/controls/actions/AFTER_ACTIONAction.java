/*
 * Action named AFTER_ACTION that the client never sees as handleable; it notifies after-action
 * only when one of its parameters is defined.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.actions;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class AFTER_ACTIONAction extends NonClientActivatedAction {
    private static final String ACTION_NAME = "AFTER_ACTION";

    public AFTER_ACTIONAction(IControl control) {
        super(control, ACTION_NAME);
    }
}
