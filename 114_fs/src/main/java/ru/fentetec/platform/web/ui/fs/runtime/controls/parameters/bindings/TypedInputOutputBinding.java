/*
 * Input-output binding extended with a TypedPropertiesSet for type-specific checks. check runs the
 * inherited checks first, then has the typed set validate the same definition with the same
 * checker.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IControlParametersChecker;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.TypedPropertiesSet;

public abstract class TypedInputOutputBinding extends InputOutputBinding {

	/**
	 * Supplied by the subclass constructor and dereferenced without a null check in check.
	 */
	private final TypedPropertiesSet typed;

	protected TypedInputOutputBinding(IControl control, String parameterShortName, TypedPropertiesSet typed) {
		super(control, parameterShortName);
		this.typed = typed;
	}
	
	@Override
	public void check(IControlParametersChecker checker) throws UIException {
		super.check(checker);
		typed.check(checker, definition);
	}

}
