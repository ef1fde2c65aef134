/*
 * Internal property holding an optional string that is set from code. It is defined only while a
 * non-null value is set, and it reports an empty string otherwise.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;

public abstract class StringInternalProperty extends InternalProperty {
	private String value = null;

	protected StringInternalProperty(IControl control, String parameterShortName) {
		this(control, parameterShortName, true);
	}
	protected StringInternalProperty(IControl control, String parameterShortName, boolean sendable) {
		super(control, parameterShortName, sendable);
	}

	public boolean isDefined() {
		return value != null;
	}
	public String getValue() {
		return isDefined() ? value : "";
	}

	/**
	 * Null clears the property, so Property.addValue no longer sends it.
	 */
	public void setValue(String value) {
		this.value = value;
	}
}
