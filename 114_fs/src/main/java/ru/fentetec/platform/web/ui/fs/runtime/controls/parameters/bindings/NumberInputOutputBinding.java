/*
 * Input/output binding preset with a number-typed property set built from the same control, so
 * subclasses supply only the short name.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.NumberTypedPropertiesSet;

public abstract class NumberInputOutputBinding extends TypedInputOutputBinding {

	protected NumberInputOutputBinding(IControl control, String parameterShortName) {
		super(control, parameterShortName, new NumberTypedPropertiesSet(control));
	}

}
