/*
 * COMPLETE_EDIT action; the generic Action handle sequence runs on its three named parameters.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.actions;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class COMPLETE_EDITAction extends Action {
    private static final String ACTION_NAME = "COMPLETE_EDIT";

    public COMPLETE_EDITAction(IControl control) {
        super(control, ACTION_NAME);
    }
}
