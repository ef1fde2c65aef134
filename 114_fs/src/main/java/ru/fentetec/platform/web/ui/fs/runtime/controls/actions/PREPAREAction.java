/*
 * PREPARE action, handled by Action from PREPARE.VALIDATE, PREPARE.VERB and PREPARE.CALL.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.actions;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class PREPAREAction extends Action {
    private static final String ACTION_NAME = "PREPARE";

    public PREPAREAction(IControl control) {
        super(control, ACTION_NAME);
    }
}
