/*
 * CLICK action, handled entirely by Action through CLICK.VALIDATE, CLICK.VERB and CLICK.CALL.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.actions;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class CLICKAction extends Action {
    private static final String ACTION_NAME = "CLICK";

    public CLICKAction(IControl control) {
        super(control, ACTION_NAME);
    }
}
