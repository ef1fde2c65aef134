/*
 * Composes a response with no dimension or measurer: the fields are just the indicators, and the
 * data is a single object holding all indicator values.
 */
package ru.fentetec.platform.web.ui.dvs.responses.data;

import org.apache.tapestry5.json.JSONArray;
import org.apache.tapestry5.json.JSONCollection;
import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;

public class JSON0D0MMIResponseComposer extends BaseJSON0D0MResponseComposer
{
	@Override
	protected void composeFieldsArray(JSONArray fieldsArray)
	{
		addIndicatorsFields(fieldsArray);
	}

	@Override
	protected void composeData(JSONCollection data)
		 	throws UIException
	{   	
		// Without indicators, nothing is added to the data collection.
		if (indicators == null)
			return;
		
		JSONObject dataObject = new JSONObject();
    	addIndicatorsValues(indicators, dataObject);
    	
		JSONArray dataArray = (JSONArray)data;
    	dataArray.put(dataObject);
	}

}
