/*
 * LOST_FOCUS action with default Action behaviour, configured through its three named parameters.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.actions;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class LOST_FOCUSAction extends Action {
    private static final String ACTION_NAME = "LOST_FOCUS";

    public LOST_FOCUSAction(IControl control) {
        super(control, ACTION_NAME);
    }
}
