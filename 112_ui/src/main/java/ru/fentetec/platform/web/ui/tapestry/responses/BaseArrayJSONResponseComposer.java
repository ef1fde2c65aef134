/*
 * Builds a JSON array reply from view rows. composeResponse starts a fresh list and asks
 * ViewDataLoader to load the subclass's view with its filter. Each row comes back through
 * addSerializedData, which keeps the non-null results of createData. beforeCompose then sorts the
 * list by DataType's natural order, and each item is turned into one JSON object by
 * fillDataObject. The list is instance state reset on every call, so two composes running at once
 * on one instance would share it.
 */
package ru.fentetec.platform.web.ui.tapestry.responses;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.tapestry5.json.JSONArray;
import org.apache.tapestry5.json.JSONCollection;
import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.ui.api.protocol.view.IViewFilterComposer;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.views.IDataAggregator;
import ru.fentetec.platform.web.ui.views.IRowItemsSerializer;
import ru.fentetec.platform.web.ui.views.ViewDataLoader;

public abstract class BaseArrayJSONResponseComposer<DataType extends Comparable<DataType>>
		extends WebAPIBasedJSONResponseComposer
		implements IDataAggregator {

	private static final Logger LOG = Logger.getLogger(BaseArrayJSONResponseComposer.class);

	private List<DataType> list = null;

	protected BaseArrayJSONResponseComposer() {
	}

	@Override
	protected JSONCollection composeResponse(HttpServletRequest request, WebAPI webAPI) throws UIException {
		try {
			// Recreated per call so rows from an earlier response do not carry over into this one.
			list = new ArrayList<DataType>();
			ViewDataLoader.loadViewData(webAPI, getViewShortName(), this, createViewFilterComposer());
			beforeCompose();
			return composeArrayJSONResponse();
		} catch (Exception e) {
			LOG.error(getComposeResponseErrorText(), e);
			throw new UIException(e.getMessage(), e);
		}
	}

	protected abstract String getViewShortName();

	protected abstract IViewFilterComposer createViewFilterComposer();

	protected abstract String getComposeResponseErrorText();

	@Override
	public void addSerializedData(IRowItemsSerializer serializer) {
		DataType data = createData(serializer);
		// Returning null from createData drops the row, so subclasses can filter rows there.
		if (data != null) {
			list.add(data);
		}
	}

	protected abstract DataType createData(IRowItemsSerializer serializer);

	/**
	 * Overridable hook between loading and serialization. An override that does not call super
	 * keeps the order in which the loader delivered the rows.
	 */
	protected void beforeCompose() {
		Collections.sort(list);
	}

	private JSONArray composeArrayJSONResponse() {
		JSONArray dataArray = new JSONArray();
		for (Iterator<DataType> itList = list.iterator(); itList.hasNext();) {
			DataType data = itList.next();
			JSONObject dataObject = new JSONObject();
			fillDataObject(data, dataObject);
			dataArray.put(dataObject);
		}
		return dataArray;
	}

	protected abstract void fillDataObject(DataType data, JSONObject dataObject);

}
