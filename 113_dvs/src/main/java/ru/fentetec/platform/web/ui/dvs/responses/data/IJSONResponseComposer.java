/*
 * Contract for building a JSON response: set up with a WebAPI and GadgetData, fed column name and
 * value pairs, then asked for the finished JSONObject; each step may throw UIException.
 */
package ru.fentetec.platform.web.ui.dvs.responses.data;

import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.ui.dvs.responses.GadgetData;
import ru.fentetec.platform.web.ui.exceptions.UIException;

public interface IJSONResponseComposer
{
	public abstract void initialize(WebAPI webAPI, GadgetData gadgetData)
		 	throws UIException;
	
	public abstract void serializeData(String columnName, String columnValue)
	 	throws UIException;
	
 	public abstract JSONObject composeResponse()
 	 	throws UIException;
}
