/*
 * Action named AFTER_LOAD that is never client-handleable; it notifies after-action only if its
 * VALIDATE, VERB or CALL parameter is defined.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.actions;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class AFTER_LOADAction extends NonClientActivatedAction {
    private static final String ACTION_NAME = "AFTER_LOAD";

    public AFTER_LOADAction(IControl control) {
        super(control, ACTION_NAME);
    }
}
