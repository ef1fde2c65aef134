package ru.fentetec.platform.web.ui.fs.runtime.controls.actions.verbs;

import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.Directive;

/**
 * VERB NONE: the form stays; the client switches only when a form was called.
 */
public class NONEVerb extends Verb {
	static final String NAME = "NONE";

	private static final NONEVerb INSTANCE = new NONEVerb();

	private NONEVerb() {
	}

	public static NONEVerb getInstance() {
		return INSTANCE;
	}

	@Override
	public boolean acceptActionAfter() {
		return true;
	}

	@Override
	public Directive getDirective(boolean needCall) {
		return needCall ? Directive.SWITCH : Directive.UPDATE;
	}
}
