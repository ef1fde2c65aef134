/*
 * Typed property set for numeric requisites. Besides the precision held by the base set, it
 * creates SCALE, MIN_VALUE and MAX_VALUE properties on the same control. It fills all of them from
 * the size the checker returns for the requisite's definition.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IControlParametersChecker;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.NumberParameterSize;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.ParameterSize;

public class NumberTypedPropertiesSet extends TypedPropertiesSet {
	private final SCALEProperty scale;
	private final MIN_VALUEProperty minValue;
	private final MAX_VALUEProperty maxValue;

	public NumberTypedPropertiesSet(IControl control) {
		super(control);
		scale = new SCALEProperty(control);
		minValue = new MIN_VALUEProperty(control);
		maxValue = new MAX_VALUEProperty(control);
	}

	@Override
	protected ParameterSize getParameterSize(IControlParametersChecker checker, String ownerDefinition)
																														throws UIException {
		// The checker both validates the definition as a number parameter and reports its scale
		// and bounds; the base check then copies the precision from the returned size.
		NumberParameterSize size = checker.checkNumberParameter(ownerDefinition);
		scale.setIntValue(size.getScale());
		minValue.setValue(size.getMinValue());
		maxValue.setValue(size.getMaxValue());
		return size;
	}
}
