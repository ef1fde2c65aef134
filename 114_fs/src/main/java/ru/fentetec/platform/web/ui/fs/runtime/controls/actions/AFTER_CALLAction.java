/*
 * Action named AFTER_CALL whose name constant is public; unlike the Action default, it reports
 * that no after-call action may be added.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.actions;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class AFTER_CALLAction extends NonClientActivatedAction {
    public static final String ACTION_NAME = "AFTER_CALL";

    public AFTER_CALLAction(IControl control) {
        super(control, ACTION_NAME);
    }

    @Override
    public boolean mayAddAfterCallAction() {
        return false;
    }
}
