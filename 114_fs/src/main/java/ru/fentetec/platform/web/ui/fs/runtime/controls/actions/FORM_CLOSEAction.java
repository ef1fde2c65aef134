/*
 * Always closes via CLOSEVerb and treats CALL as empty, so handle() never opens a form and passes
 * needCall false to both close and getDirective. The VERB and CALL parameters are ignored here,
 * and because this is a close action, validation failures are ignored as well.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.actions;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.verbs.CLOSEVerb;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.verbs.Verb;

public class FORM_CLOSEAction extends BaseCloseAction {
    private static final String ACTION_NAME = "FORM_CLOSE";

    public FORM_CLOSEAction(IControl control) {
        super(control, ACTION_NAME);
    }

    @Override
    protected Verb getVerbCommand() throws UIException {
        return CLOSEVerb.getInstance();
    }

    @Override
    protected String getCallCommand() throws UIException {
        return "";
    }
}
