/*
 * CONNECTION_OPEN action with no overrides; its behaviour comes from its VALIDATE, VERB and CALL
 * parameters.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.actions;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class CONNECTION_OPENAction extends Action {
    private static final String ACTION_NAME = "CONNECTION_OPEN";

    public CONNECTION_OPENAction(IControl control) {
        super(control, ACTION_NAME);
    }
}
