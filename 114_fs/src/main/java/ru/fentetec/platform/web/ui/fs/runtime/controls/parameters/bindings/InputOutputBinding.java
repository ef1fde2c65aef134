/*
 * Extends InputBinding to values the client can change. Definitions are checked as input/output
 * parameters, own values are registered with the control so its reset event clears their client
 * flag, and an incoming update's string under this parameter's short name is written into the
 * cached form value.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IControlParametersChecker;
import ru.fentetec.platform.web.ui.tapestry.json.JSONObjectHolder;

public abstract class InputOutputBinding extends InputBinding {

	protected InputOutputBinding(IControl control, String parameterShortName) {
		this(control, parameterShortName, true);
	}

	protected InputOutputBinding(IControl control, String parameterShortName, boolean mustDefined) {
		this(control, parameterShortName, mustDefined, true);
	}

	protected InputOutputBinding(IControl control, String parameterShortName, boolean mustDefined, boolean sendable) {
		super(control, parameterShortName, mustDefined, sendable);
	}

	@Override
	protected void specificCheck(IControlParametersChecker checker) throws UIException {
		checker.checkInputOutputParameter(definition);
	}

	@Override
	protected OwnFormValue createOwnFormValue() throws UIException {
		return new OwnFormValue(definition, control);
	}

	@Override
	public void updateValue(JSONObjectHolder controlUpdate) throws UIException {
		updateValueForInputOutputBindings(controlUpdate);
	}

	@Override
	protected void updateValueSpecific(JSONObjectHolder controlUpdate) throws UIException {
		// Example: an update holding "MESSAGE": "text" calls updateValue("text") on the value
		// returned by getValue, creating it from the form first if needed.
		getValue().updateValue(controlUpdate.getString(parameterShortName));
	}

	@Override
	protected boolean checkClient() {
		return false;
	}

}
