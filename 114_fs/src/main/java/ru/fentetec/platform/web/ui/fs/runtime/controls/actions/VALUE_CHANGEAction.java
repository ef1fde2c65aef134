/*
 * VALUE_CHANGE action; behaviour comes solely from its VALIDATE, VERB and CALL parameters.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.actions;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class VALUE_CHANGEAction extends Action {
    private static final String ACTION_NAME = "VALUE_CHANGE";

    public VALUE_CHANGEAction(IControl control) {
        super(control, ACTION_NAME);
    }
}
