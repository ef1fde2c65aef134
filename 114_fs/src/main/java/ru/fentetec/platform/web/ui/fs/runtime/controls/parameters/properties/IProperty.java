/*
 * Parameter that exposes a string value and can add a value to a client row JSON object.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.IParameter;

public interface IProperty extends IParameter {

	String getValue();
	
	void addValue(JSONObject clientRow);

}
