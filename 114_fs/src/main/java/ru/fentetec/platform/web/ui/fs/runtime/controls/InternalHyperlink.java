/*
 * Button-based control of type INTERNAL_HYPERLINK that adds command and open-new-tab bindings,
 * both built with this hyperlink passed in.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.COMMANDBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.OPEN_NEW_TABBinding;

public class InternalHyperlink extends BaseButtonControl {
	public static final String TYPE = "INTERNAL_HYPERLINK";

	private COMMANDBinding command = new COMMANDBinding(this);
	private OPEN_NEW_TABBinding openNewTab = new OPEN_NEW_TABBinding(this);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getType() {
		return TYPE;
	}
}
