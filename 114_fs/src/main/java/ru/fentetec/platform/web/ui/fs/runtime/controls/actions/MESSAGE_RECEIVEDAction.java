/*
 * MESSAGE_RECEIVED action; handleability and handling follow Action defaults over its VALIDATE,
 * VERB and CALL parameters.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.actions;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class MESSAGE_RECEIVEDAction extends Action {
    private static final String ACTION_NAME = "MESSAGE_RECEIVED";

    public MESSAGE_RECEIVEDAction(IControl control) {
        super(control, ACTION_NAME);
    }
}
