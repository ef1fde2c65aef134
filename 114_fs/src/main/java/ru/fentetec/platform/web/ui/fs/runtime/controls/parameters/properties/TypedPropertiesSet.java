/*
 * Groups extra properties that describe a typed requisite's size. It owns a PRECISION property
 * registered with the control. check lets the subclass validate the definition and return a size,
 * then stores that size's precision.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IControlParametersChecker;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.ParameterSize;

public abstract class TypedPropertiesSet {
	private final PRECISIONProperty precision;

	protected TypedPropertiesSet(IControl control) {
		precision = new PRECISIONProperty(control);
	}

	public void check(IControlParametersChecker checker, String ownerDefinition) throws UIException {
		ParameterSize size = getParameterSize(checker, ownerDefinition);
		// This runs after getParameterSize, so subclasses have already set their own properties
		// from the same size.
		precision.setIntValue(size.getPrecision());
	}

	protected abstract ParameterSize getParameterSize(IControlParametersChecker checker,
																										String ownerDefinition) throws UIException;
}
