/*
 * Input binding that also learns the target class id of its definition from the checker and
 * exposes it through an inner TargetClassIdProperty, which reads the outer binding's field on each
 * call rather than copying it.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IControlParametersChecker;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.InternalProperty;

public abstract class InputReferenceBinding extends InputBinding {

	private class TargetClassIdProperty extends InternalProperty {

		private static final String PARAMETER_SHORT_NAME = "TARGET_CLASS_ID";

		protected TargetClassIdProperty(IControl control) {
			super(control, PARAMETER_SHORT_NAME);
		}

		@Override
		public boolean isDefined() {
			return InputReferenceBinding.this.isTargetClassIdDefined();
		}

		@Override
		public String getValue() {
			return InputReferenceBinding.this.getTargetClassId();
		}

	}

	private final TargetClassIdProperty targetClassIdProperty;

	/**
	 * Stays empty until check; a null from the checker is turned into an empty string, so the
	 * property reports undefined rather than failing.
	 */
	private String tartgetClassId = "";

	protected InputReferenceBinding(IControl control, String parameterShortName) {
		super(control, parameterShortName);
		targetClassIdProperty = new TargetClassIdProperty(control);
	}

	public String getTargetClassId() {
		return tartgetClassId;
	}

	public boolean isTargetClassIdDefined() {
		return !tartgetClassId.isEmpty();
	}

	@Override
	public void check(IControlParametersChecker checker) throws UIException {

		super.check(checker);

		// Runs after the input validation in super.check; until check has run, the property
		// reports the target class id as undefined.
		tartgetClassId = checker.checkReferenceParameter(definition);

		if (tartgetClassId == null)
			tartgetClassId = "";

	}

}
