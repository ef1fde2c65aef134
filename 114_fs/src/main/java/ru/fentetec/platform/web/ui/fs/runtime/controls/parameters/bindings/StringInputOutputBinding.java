/*
 * Typed input-output binding whose type checks come from a StringTypedPropertiesSet built for the
 * same control, so subclasses supply only the parameter short name.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.StringTypedPropertiesSet;

public abstract class StringInputOutputBinding extends TypedInputOutputBinding {

	protected StringInputOutputBinding(IControl control, String parameterShortName) {
		super(control, parameterShortName, new StringTypedPropertiesSet(control));
	}

}
