/*
 * INVALID_CHANGE action, reported as handleable even when none of its VALIDATE, VERB or CALL
 * parameters is defined.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.actions;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class INVALID_CHANGEAction extends Action {
    private static final String ACTION_NAME = "INVALID_CHANGE";

    public INVALID_CHANGEAction(IControl control) {
        super(control, ACTION_NAME);
    }

    @Override
    public boolean isHandleable() {
        return true;
    }
}
