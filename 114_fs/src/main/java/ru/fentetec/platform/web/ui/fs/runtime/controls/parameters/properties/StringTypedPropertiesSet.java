/*
 * Typed property set for string requisites. It adds no properties of its own and only validates
 * the definition as a string parameter; the size that comes back supplies the precision the base
 * set stores.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IControlParametersChecker;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.ParameterSize;

public class StringTypedPropertiesSet extends TypedPropertiesSet {
	public StringTypedPropertiesSet(IControl control) {
		super(control);
	}

	@Override
	protected ParameterSize getParameterSize(IControlParametersChecker checker,
																					String ownerDefinition) throws UIException {
		return checker.checkStringParameter(ownerDefinition);
	}
}
