/*
 * Internal property holding an optional integer that is set from code. It counts as defined only
 * while a non-null integer is set, and it reports the integer's decimal text.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public abstract class IntegerInternalProperty extends InternalProperty {
	private Integer intValue = null;

	protected IntegerInternalProperty(IControl control, String parameterShortName) {
		this(control, parameterShortName, true);
	}
	protected IntegerInternalProperty(IControl control, String parameterShortName, boolean sendable) {
		super(control, parameterShortName, sendable);
	}

	public boolean isDefined() {
		return intValue != null;
	}
	public String getValue() {
		return isDefined() ? intValue.toString() : "";
	}

	public Integer getIntValue() {
		return intValue;
	}
	/**
	 * Passing null makes the property undefined again, so Property.addValue stops sending it.
	 */
	public void setIntValue(Integer intValue) {
		this.intValue = intValue;
	}
}
