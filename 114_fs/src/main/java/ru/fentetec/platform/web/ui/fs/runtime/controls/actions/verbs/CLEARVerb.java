package ru.fentetec.platform.web.ui.fs.runtime.controls.actions.verbs;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.Directive;

/**
 * VERB CLEAR: every form of the stack is closed before the called form (if any) opens, so that form
 * opens alone; the client switches to it, or the session closes when no form is called.
 */
public class CLEARVerb extends Verb {
	static final String NAME = "CLEAR";

	private static final CLEARVerb INSTANCE = new CLEARVerb();

	private CLEARVerb() {
	}

	public static CLEARVerb getInstance() {
		return INSTANCE;
	}

	@Override
	public void close(IControl control, boolean needCall) throws UIException {
		control.clearFormsStack();
	}

	@Override
	public boolean acceptActionAfter() {
		return false;
	}

	@Override
	public Directive getDirective(boolean needCall) {
		return Directive.SWITCH;
	}
}
