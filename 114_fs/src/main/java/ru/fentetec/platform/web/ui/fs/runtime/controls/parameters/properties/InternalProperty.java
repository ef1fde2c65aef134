/*
 * Base for properties whose values are set by code and not taken from form parameters. initialize
 * does nothing, the property is never required, and subclasses decide when it is defined and what
 * value it reports.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;
import ru.fentetec.platform.web.ui.metamodel.IMetaFormControlParametersHolder;

public abstract class InternalProperty extends Property {
	protected InternalProperty(IControl control, String parameterShortName) {
		this(control, parameterShortName, true);
	}
	protected InternalProperty(IControl control, String parameterShortName, boolean sendable) {
		// mustDefined is fixed to false; only sendable varies, and it defaults to true.
		super(control, parameterShortName, false, sendable);
	}

	@Override
	public void initialize(IMetaFormControlParametersHolder parameters) throws UIException {}

	public abstract boolean isDefined();

	public abstract String getValue();
}
