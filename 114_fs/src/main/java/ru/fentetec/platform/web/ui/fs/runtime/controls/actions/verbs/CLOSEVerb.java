package ru.fentetec.platform.web.ui.fs.runtime.controls.actions.verbs;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.Directive;

/**
 * VERB CLOSE: the form of the control is closed before the called form (if any) opens, so the
 * client switches to whatever form is then on top.
 */
public class CLOSEVerb extends Verb {
	static final String NAME = "CLOSE";

	private static final CLOSEVerb INSTANCE = new CLOSEVerb();

	private CLOSEVerb() {
	}

	public static CLOSEVerb getInstance() {
		return INSTANCE;
	}

	@Override
	public void close(IControl control, boolean needCall) throws UIException {
		control.closeForm();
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
