/*
 * Subform control of type SUBFORM, built from the parent form control's parameters. Its
 * initializeSpecific step passes the given form and parameter checker unchanged to
 * initializeParentFormControl and does nothing else.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IControlParametersChecker;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IForm;
import ru.fentetec.platform.web.ui.metamodel.IMetaFormControlParametersHolder;

public class Subform extends BaseSubform {
	public static final String TYPE = "SUBFORM";

	public Subform(IMetaFormControlParametersHolder parentFormControlParameters) {
		super(parentFormControlParameters);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void initializeSpecific(IForm form, IControlParametersChecker parametersChecker)
			throws UIException {
		initializeParentFormControl(form, parametersChecker);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getType() {
		return TYPE;
	}
}
