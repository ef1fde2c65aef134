/*
 * Dual-action button of type NOVO. It passes true to the base constructor and builds its command
 * binding with false as the second argument.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.COMMANDBinding;

public class Novo extends DualActionButtonControl {
	public static final String TYPE = "NOVO";

	private final COMMANDBinding command = new COMMANDBinding(this, false);

	public Novo() {
		super(true);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getType() {
		return TYPE;
	}
}
