package ru.fentetec.platform.web.ui.fs.runtime.controls.actions.verbs;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.Directive;

/**
 * VERB EXECUTE: the operation of the form of the control is executed while the form is still open.
 * Without a called form the executed form is closed; a called form opens above it, and the executed
 * form leaves the stack together with that form. The client switches to whatever form is then on top.
 */
public class EXECUTEVerb extends Verb {
	static final String NAME = "EXECUTE";

	private static final EXECUTEVerb INSTANCE = new EXECUTEVerb();

	private EXECUTEVerb() {
	}

	public static EXECUTEVerb getInstance() {
		return INSTANCE;
	}

	@Override
	public void execute(IControl control) throws UIException {
		control.executeForm();
	}

	@Override
	public void close(IControl control, boolean needCall) throws UIException {
		if (!needCall) {
			control.closeForm();
		}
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
