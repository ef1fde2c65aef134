/*
 * Builds a JSON array of gadgets from a second view, with each entry carrying just its id and
 * title and no request parameter read. It pairs SimpleGadgetRowItemSerializer with
 * SimpleGadgetData, just as the gadgets composer pairs its own serializer and data types.
 */
package ru.fentetec.platform.web.ui.dvs.responses;

import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.api.protocol.view.IViewFilterComposer;
import ru.fentetec.platform.web.ui.tapestry.responses.BaseArrayJSONResponseComposer;
import ru.fentetec.platform.web.ui.views.IRowItemsSerializer;

public class IndicatorsJSONResponseComposer extends BaseArrayJSONResponseComposer<SimpleGadgetData>{
    private static String COMPOSE_INDICATORS_RESPONSE_ERROR_TEXT = "Ошибка формирования ответа запроса списка индикаторов";
    private static String VIEW_SHORT_NAME = "VW_CRIT_DVS_GADGETS_ALL";
    private static String ID_FIELD_NAME = "id";
    private static String TITLE_FIELD_NAME = "title";

    @Override
    public IRowItemsSerializer createRowItemsSerializer() {
         return new SimpleGadgetRowItemSerializer();
    }

    @Override
    protected String getViewShortName() {
        return VIEW_SHORT_NAME;
    }

    @Override
    protected IViewFilterComposer createViewFilterComposer() {
        // Returns no filter composer, unlike GadgetsJSONResponseComposer, which builds one from
        // the dashboardID.
        return null;
    }

    @Override
    protected String getComposeResponseErrorText() {
        return COMPOSE_INDICATORS_RESPONSE_ERROR_TEXT;
    }

    @Override
    protected void fillDataObject(SimpleGadgetData data, JSONObject gadgetObject) {
        gadgetObject.put(ID_FIELD_NAME, new String(data.getID()));
        gadgetObject.put(TITLE_FIELD_NAME, new String(data.getTitle()));
    }

    @Override
    protected SimpleGadgetData createData(IRowItemsSerializer serializer) {
        // The cast needs the serializer made by createRowItemsSerializer above; any other type
        // throws ClassCastException.
        return SimpleGadgetData.createGadgetData((SimpleGadgetRowItemSerializer)serializer);
    }
}
