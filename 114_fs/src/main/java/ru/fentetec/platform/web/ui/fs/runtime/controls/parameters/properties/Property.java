/*
 * Creating any subclass attaches the property to its control, because the constructor registers
 * it. Constructors default to required and sendable, and the value is the raw definition string.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.Parameter;

/**
 * Реализует свойство как параметр, значение которого отсылается к клиенту,
 * если свойство отсылаемое и определено
 */
public abstract class Property extends Parameter implements IProperty {
	protected Property(IControl control, String parameterShortName) {
		this(control, parameterShortName, true);
	}
	protected Property(IControl control, String parameterShortName, boolean mustDefined) {
		this(control, parameterShortName, mustDefined, true);
	}
	protected Property(IControl control, String parameterShortName, boolean mustDefined,
																	boolean sendable) {
		super(parameterShortName, mustDefined, sendable);
		control.addProperty(this);
	}

	public String getValue() {
		return definition;
	}

	public void addValue(JSONObject description) {
		// The value goes under the short name as the key; for example, a defined LAYOUT property
		// adds a LAYOUT entry holding its definition.
		if (sendable && isDefined()) {
			description.put(parameterShortName, getValue());
		}
	}
}
