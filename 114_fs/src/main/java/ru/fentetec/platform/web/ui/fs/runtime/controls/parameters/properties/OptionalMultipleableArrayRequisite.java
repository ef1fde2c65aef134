/*
 * Optional array requisite whose short name and field prefix both derive from a single prefix. Its
 * check is skipped entirely when no definition was given.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IMultiArrayRequisitesControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IControlParametersChecker;

public abstract class OptionalMultipleableArrayRequisite extends MultipleableArrayRequisite {
	private static final String REQUISITE_PARAMETER_SHORT_NAME_POSTFIX = "_REQUISITE";

	protected OptionalMultipleableArrayRequisite(IMultiArrayRequisitesControl control,
																								String parameterShortNamePrefix) {
		// For the prefix STYLE the short name becomes STYLE_REQUISITE and the field name prefix
		// becomes style.
		super(control, parameterShortNamePrefix + REQUISITE_PARAMETER_SHORT_NAME_POSTFIX,
																						parameterShortNamePrefix.toLowerCase());
	}

	@Override
	public void check(String ownerDefinition, IControlParametersChecker checker)
																					throws UIException {
		// Returning here leaves the definition neither composed with the owner definition nor
		// validated.
		if (!isDefined()) {
			return;
		}
		super.check(ownerDefinition, checker);
	}
}
