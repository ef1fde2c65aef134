/*
 * Contract for anything that adds its own fields to an error JSON object.
 */
package ru.fentetec.platform.web.ui.exceptions;

import org.apache.tapestry5.json.JSONObject;

public interface IFlag {

	void compose(JSONObject object);

}
