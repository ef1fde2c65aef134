/*
 * Reads the VERB parameter but replaces a NONE verb with CLOSE, so the frame closes unless some
 * other verb is configured. CALL is still read as in Action, and any validation failure is ignored
 * as in other close actions.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.actions;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.verbs.CLOSEVerb;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.verbs.NONEVerb;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.verbs.Verb;

public class FRAME_CLOSEAction extends BaseCloseAction {
    private static final String ACTION_NAME = "FRAME_CLOSE";

    public FRAME_CLOSEAction(IControl control) {
        super(control, ACTION_NAME);
    }

    @Override
    protected Verb getVerbCommand() throws UIException {
        Verb verbCommand = super.getVerbCommand();
        // Compared by reference, so this matches only when Verb.fromString returns the NONEVerb
        // singleton.
        if (verbCommand == NONEVerb.getInstance()) {
            verbCommand = CLOSEVerb.getInstance();
        }

        return verbCommand;
    }
}
