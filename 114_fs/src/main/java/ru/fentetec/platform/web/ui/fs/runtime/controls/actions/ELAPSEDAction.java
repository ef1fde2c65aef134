/*
 * Action named ELAPSED; it is handleable only if one of its three parameters is defined.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.actions;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class ELAPSEDAction extends Action {
    private static final String ACTION_NAME = "ELAPSED";

    public ELAPSEDAction(IControl control) {
        super(control, ACTION_NAME);
    }
}
