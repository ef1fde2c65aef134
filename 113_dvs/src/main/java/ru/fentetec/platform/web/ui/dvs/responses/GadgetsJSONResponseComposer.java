/*
 * Builds the JSON array of gadgets for one dashboard, read from the gadgets view and filtered by
 * the dashboardID request parameter. composeResponse checks and stores that parameter before
 * delegating to the base class. createViewFilterComposer reads the stored value, so the filter
 * depends on composeResponse having run first. Each row is parsed by a GadgetRowItemsSerializer,
 * turned into GadgetData and written as an object with four fields.
 */
package ru.fentetec.platform.web.ui.dvs.responses;

import javax.servlet.http.HttpServletRequest;

import org.apache.tapestry5.json.JSONCollection;
import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.ui.api.protocol.view.IViewFilterComposer;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.tapestry.responses.BaseArrayJSONResponseComposer;
import ru.fentetec.platform.web.ui.views.IRowItemsSerializer;
import ru.fentetec.platform.web.ui.views.ViewCollectionFilterComposer;

public class GadgetsJSONResponseComposer extends BaseArrayJSONResponseComposer<GadgetData> {
    public static final String GADGETS_VIEW_SHORT_NAME  = "VW_CRIT_DVS_GADGETS_REF_ALL";
    private static final String BAD_DASHBOARD_ID_ERROR_TEXT = "Некорректный идентификатор инфопанели";
    private static final String COMPOSE_GADGETS_RESPONSE_ERROR_TEXT = "Ошибка формирования ответа запроса индикаторов";
    private static final String ID_FIELD_NAME = "id";
    private static final String REAL_ID_FIELD_NAME = "realId";
    private static final String TITLE_FIELD_NAME = "title";
    private static final String WIDGET_SHORT_NAME_FIELD_NAME = "widgetShortName";

    /**
     * Per-instance state set by composeResponse and read by createViewFilterComposer; it is null
     * until composeResponse runs.
     */
    private String dashboardID = null;

    @Override
    protected JSONCollection composeResponse(HttpServletRequest request, WebAPI collectionAPI) throws UIException {
        dashboardID = request.getParameter("dashboardID");
        // A missing or empty parameter is rejected before the base class is reached. Through this
        // path, the filter composer therefore never receives a null or empty id.
        if( dashboardID == null || dashboardID.isEmpty() )
            throw new UIException(BAD_DASHBOARD_ID_ERROR_TEXT);
        return super.composeResponse(request, collectionAPI);
    }

    @Override
    protected String getViewShortName() {
        return GADGETS_VIEW_SHORT_NAME;
    }

    @Override
    protected IViewFilterComposer createViewFilterComposer() {
        return new ViewCollectionFilterComposer(dashboardID);
    }

    @Override
    protected String getComposeResponseErrorText() {
        return COMPOSE_GADGETS_RESPONSE_ERROR_TEXT;
    }

    @Override
    public IRowItemsSerializer createRowItemsSerializer() {
        return new GadgetRowItemsSerializer();
    }

    @Override
    protected GadgetData createData(IRowItemsSerializer serializer) {
        // The cast needs the serializer built by createRowItemsSerializer; any other
        // IRowItemsSerializer throws ClassCastException. The result is null for rows missing a
        // required value.
        return GadgetData.createGadgetData((GadgetRowItemsSerializer)serializer);
    }

    @Override
    protected void fillDataObject(GadgetData gadget, JSONObject gadgetObject) {
        // Only id, realId, title and widgetShortName are written; the class, view and scale values
        // stay out of the JSON. new String copies each value and would throw NullPointerException
        // if a getter returned null.
        gadgetObject.put(ID_FIELD_NAME, new String(gadget.getID()));
        gadgetObject.put(REAL_ID_FIELD_NAME, new String(gadget.getRealID()));
        gadgetObject.put(TITLE_FIELD_NAME, new String(gadget.getTitle()));
        gadgetObject.put(WIDGET_SHORT_NAME_FIELD_NAME, new String(gadget.getWidgetShortName()));
    }
}
