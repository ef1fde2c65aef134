/*
 * Lays out a one-dimensional response whose fields are one measurer column followed by the
 * indicator fields; subclasses supply that column's name and mapping.
 */
package ru.fentetec.platform.web.ui.dvs.responses.data;

import org.apache.tapestry5.json.JSONArray;

public abstract class BaseJSON1DMIResponseComposer extends BaseJSON1DResponseComposer
{
	protected BaseJSON1DMIResponseComposer()
	{
		super();		
	}
	
	@Override
	protected void composeFieldsArray(JSONArray fieldsArray)
	{
	    fieldsArray.put(createFieldObject(getMeasurerFieldName(), getMeasurerFieldMapping()));
	    addIndicatorsFields(fieldsArray);
	}

	protected abstract String getMeasurerFieldName();
	protected abstract String getMeasurerFieldMapping();	
}
