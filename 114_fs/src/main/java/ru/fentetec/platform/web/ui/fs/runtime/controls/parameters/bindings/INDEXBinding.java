/*
 * Input/output binding for the INDEX parameter, mandatory and sendable unless the longer
 * constructors say otherwise.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public class INDEXBinding extends InputOutputBinding {

	private static final String PARAMETER_SHORT_NAME = "INDEX";

	public INDEXBinding(IControl control) {
		// Passing false for mustDefined lets a literal definition become its own value in
		// InputBinding.check.
		this(control, true);
	}

	public INDEXBinding(IControl control, boolean mustDefined) {
		this(control, mustDefined, true);
	}

	public INDEXBinding(IControl control, boolean mustDefined, boolean sendable) {
		super(control, PARAMETER_SHORT_NAME, mustDefined, sendable);
	}

}
