/*
 * Binding for the URI parameter built on FinalInputBinding; only the control and the short name
 * are passed on.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class URIBinding extends FinalInputBinding {

	private static final String PARAMETER_SHORT_NAME = "URI";

	public URIBinding(IControl control) {
		super(control, PARAMETER_SHORT_NAME);
	}

}
