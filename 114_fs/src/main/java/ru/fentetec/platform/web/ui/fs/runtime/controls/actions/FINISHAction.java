/*
 * FINISH action, driven by FINISH.VALIDATE, FINISH.VERB and FINISH.CALL through Action.handle.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.actions;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class FINISHAction extends Action {
    private static final String ACTION_NAME = "FINISH";

    public FINISHAction(IControl control) {
        super(control, ACTION_NAME);
    }
}
