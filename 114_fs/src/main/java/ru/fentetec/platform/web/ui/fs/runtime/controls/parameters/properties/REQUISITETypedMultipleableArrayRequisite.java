/*
 * Input-output REQUISITE array requisite that, after its normal check, passes its definition to a
 * typed property set so that the set's size properties get their values.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IMultiArrayRequisitesControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IControlParametersChecker;

public abstract class REQUISITETypedMultipleableArrayRequisite
												extends REQUISITEInputOutputMultipleableArrayRequisite {
	private final TypedPropertiesSet typed;

	protected REQUISITETypedMultipleableArrayRequisite(IMultiArrayRequisitesControl control, 
																											TypedPropertiesSet typed) {
		super(control);
		this.typed = typed;
	}

	@Override
	public void check(String ownerDefinition, IControlParametersChecker checker)
																					throws UIException {
		super.check(ownerDefinition, checker);
		// Order matters here: the typed set receives the definition as super.check left it.
		typed.check(checker, definition);
	}
}
