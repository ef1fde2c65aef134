/*
 * Action whose verb is fixed to NONEVerb. The VERB parameter is ignored both when the verb
 * executes and when handleability is decided, so the action is handleable only if VALIDATE or CALL
 * is defined.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.actions;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.verbs.NONEVerb;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.verbs.Verb;

public class HANDLEAction extends Action {
    private static final String ACTION_NAME = "HANDLE";

    public HANDLEAction(IControl control) {
        super(control, ACTION_NAME);
    }

    @Override
    protected boolean isVerbable() {
        return false;
    }

    @Override
    protected Verb getVerbCommand() throws UIException {
        return NONEVerb.getInstance();
    }

}
