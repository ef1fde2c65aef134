/*
 * ROW_SELECT action with no overrides; its three named parameters drive Action.handle.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.actions;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class ROW_SELECTAction extends Action {
    private static final String ACTION_NAME = "ROW_SELECT";

    public ROW_SELECTAction(IControl control) {
        super(control, ACTION_NAME);
    }
}
