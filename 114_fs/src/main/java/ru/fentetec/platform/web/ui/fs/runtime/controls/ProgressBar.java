/*
 * Simple control of type PROGRESS_BAR whose only added parameter is a percent binding built with
 * this instance.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.PERCENTBinding;

public class ProgressBar extends BaseSimpleControl {
	public static final String TYPE = "PROGRESS_BAR";

	private final PERCENTBinding percent = new PERCENTBinding(this);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getType() {
		return TYPE;
	}

}
