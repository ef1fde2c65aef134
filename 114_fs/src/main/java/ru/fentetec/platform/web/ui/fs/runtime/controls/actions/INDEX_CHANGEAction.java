/*
 * INDEX_CHANGE action; its INDEX_CHANGE.* parameters decide validation, verb and call.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.actions;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class INDEX_CHANGEAction extends Action {
    private static final String ACTION_NAME = "INDEX_CHANGE";

    public INDEX_CHANGEAction(IControl control) {
        super(control, ACTION_NAME);
    }

}
