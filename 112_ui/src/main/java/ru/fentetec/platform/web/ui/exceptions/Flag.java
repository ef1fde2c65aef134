/*
 * Base flag whose compose writes the subclass's field name with the value true into a JSON object,
 * so each subclass only supplies the name.
 */
package ru.fentetec.platform.web.ui.exceptions;

import org.apache.tapestry5.json.JSONObject;

public abstract class Flag implements IFlag {

	protected Flag() {

	}

	@Override
	public void compose(JSONObject object) {
		object.put(getFieldName(), true);
	}

	protected abstract String getFieldName();

	protected static Flags createFlags(IFlag... flags) {
		return new Flags(flags);
	}

}
