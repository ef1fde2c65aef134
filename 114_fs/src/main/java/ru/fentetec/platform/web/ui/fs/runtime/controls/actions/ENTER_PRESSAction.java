/*
 * ENTER_PRESS action, which relies fully on Action's parameter-driven validation, verb and call
 * handling.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.actions;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class ENTER_PRESSAction extends Action {
    private static final String ACTION_NAME = "ENTER_PRESS";

    public ENTER_PRESSAction(IControl control) {
        super(control, ACTION_NAME);
    }
}
