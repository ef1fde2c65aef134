/*
 * Serves the data for one dashboard gadget. composeResponse reads the gadget ID from the id
 * request parameter. It loads that gadget's description from the VW_CRIT_DVS_GADGETS_REF_ALL view,
 * filtered by the ID, into a GadgetsDataAggregator. It then picks a chart-specific
 * IJSONResponseComposer from the gadget's widget short name. That composer is initialized, given
 * the date and dateBegin parameters, and produces the JSON. Any failure along the way is logged
 * and rethrown as a UIException.
 */
package ru.fentetec.platform.web.ui.dvs.responses;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.apache.tapestry5.json.JSONCollection;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.ui.dvs.responses.data.IJSONResponseComposer;
import ru.fentetec.platform.web.ui.dvs.responses.data.JSON0D0MMIResponseComposer;
import ru.fentetec.platform.web.ui.dvs.responses.data.JSON0D1M1IResponseComposer;
import ru.fentetec.platform.web.ui.dvs.responses.data.JSON1D1M1IResponseComposer;
import ru.fentetec.platform.web.ui.dvs.responses.data.JSON1D1MMIResponseComposer;
import ru.fentetec.platform.web.ui.dvs.responses.data.JSON1D2M1IResponseComposer;
import ru.fentetec.platform.web.ui.dvs.responses.data.JSONGaugeChart0D0M1IResponseComposer;
import ru.fentetec.platform.web.ui.dvs.responses.data.JSONLineChart1D0MMIResponseComposer;
import ru.fentetec.platform.web.ui.dvs.responses.data.JSONLineChart1D1M1IResponseComposer;
import ru.fentetec.platform.web.ui.dvs.responses.data.JSONStackedBarChart1D1MMIResponseComposer;
import ru.fentetec.platform.web.ui.dvs.responses.data.JSONStackedBarChart1D2M1IResponseComposer;
import ru.fentetec.platform.web.ui.dvs.responses.data.JSONTable1DMHMIResponseComposer;
import ru.fentetec.platform.web.ui.dvs.responses.data.JSONTable1DMMMIResponseComposer;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.tapestry.responses.WebAPIBasedJSONResponseComposer;
import ru.fentetec.platform.web.ui.views.IDataAggregator;
import ru.fentetec.platform.web.ui.views.IRowItemsSerializer;
import ru.fentetec.platform.web.ui.views.ViewDataLoader;
import ru.fentetec.platform.web.ui.views.ViewObjectFilterComposer;

public class DataJSONResponseComposer extends WebAPIBasedJSONResponseComposer {
    private static final String BAD_DATA_ID_ERROR_TEXT = "Некорректный идентификатор индикатора.";
    private static final String BAD_DATA_DESCRIPTION_ERROR_TEXT = "Некорректное описание данных для индикатора.";
    private static final String COMPOSE_DATA_RESPONSE_ERROR_TEXT = "Ошибка формирования ответа запроса данных для индикатора";

    /**
     * Widget short names recognized by createJSONResponseComposer, matched ignoring case. Some
     * pairs share one composer, such as BAR_CHART_1D_2M_1I and TABLE_1D_2M_1I.
     */
    private static final String BAR_CHART_1D_2M_1I = "BAR_CHART_1D_2M_1I";
    private static final String STACKED_BAR_CHART_1D_2M_1I = "STACKED_BAR_CHART_1D_2M_1I";
    private static final String TABLE_1D_2M_1I = "TABLE_1D_2M_1I";
    private static final String PIE_CHART_1D_1M_1I = "PIE_CHART_1D_1M_1I";
    private static final String LINE_CHART_1D_1M_1I = "LINE_CHART_1D_1M_1I";
    private static final String BAR_CHART_1D_1M_MI = "BAR_CHART_1D_1M_MI";
    private static final String STACKED_BAR_CHART_1D_1M_MI = "STACKED_BAR_CHART_1D_1M_MI";
    private static final String TABLE_1D_1M_MI = "TABLE_1D_1M_MI";
    private static final String LINE_CHART_1D_0M_MI = "LINE_CHART_1D_0M_MI";
    private static final String TABLE_1D_MH_MI = "TABLE_1D_MH_MI";
    private static final String GAUGE_CHART_0D_0M_1I = "GAUGE_CHART_0D_0M_1I";
    private static final String BAR_CHART_0D_0M_MI = "BAR_CHART_0D_0M_MI";
    private static final String HORIZONTAL_BAR_CHART_0D_1M_1I = "HORIZONTAL_BAR_CHART_0D_1M_1I";
    private static final String TABLE_1D_MM_MI = "TABLE_1D_MM_MI";
    
    /**
     * Supplies a GadgetRowItemsSerializer for each row. When a filled serializer is handed back,
     * it turns it into GadgetData and keeps the results in the order they arrive.
     */
    private static class GadgetsDataAggregator implements IDataAggregator {

        private List<GadgetData> gadgets = new ArrayList<GadgetData>();
        
        public GadgetsDataAggregator() {
        }

        @Override
        public IRowItemsSerializer createRowItemsSerializer() {
            return new GadgetRowItemsSerializer();
        }

        @Override
        public void addSerializedData(IRowItemsSerializer serializer) throws UIException {
            // The cast relies on the serializer having come from createRowItemsSerializer above. A
            // row that createGadgetData rejects with null aborts the whole load with the
            // bad-description error rather than being skipped.
            GadgetData gadget = GadgetData.createGadgetData((GadgetRowItemsSerializer)serializer);
            if(gadget == null)
                throw new UIException(BAD_DATA_DESCRIPTION_ERROR_TEXT);
                
            gadgets.add(gadget);
        }

        public List<GadgetData> getGadgets() {
            return gadgets;
        }
    }

    private DataJSONResponseComposer() {
    }

    @Override
    protected JSONCollection composeResponse(HttpServletRequest request, WebAPI webAPI) throws UIException {
        try {
            // A missing or empty id is rejected before any view is queried.
            String dataID = request.getParameter("id");
            if(dataID == null || dataID.isEmpty())
                throw new UIException(BAD_DATA_ID_ERROR_TEXT);

            // загружаем описание индикатора из вьюхи
            GadgetsDataAggregator aggregator = new GadgetsDataAggregator();
            ViewDataLoader.loadViewData(webAPI, "VW_CRIT_DVS_GADGETS_REF_ALL", aggregator, new ViewObjectFilterComposer(dataID));

            List<GadgetData> gadgets = aggregator.getGadgets();
        
            // An empty list means no gadget matches the ID. If the filter returns several rows,
            // only the first gadget in the list is used.
            if(gadgets.isEmpty())
                throw new UIException(BAD_DATA_ID_ERROR_TEXT);
            
            Iterator<GadgetData> itGadgets = gadgets.iterator();
            if(!itGadgets.hasNext())
                throw new UIException(BAD_DATA_ID_ERROR_TEXT);
            
            GadgetData gadget = itGadgets.next();
            if(gadget == null)
                throw new UIException(BAD_DATA_DESCRIPTION_ERROR_TEXT);
                    
            // Null means the widget short name matches none of the known names.
            IJSONResponseComposer composer = createJSONResponseComposer(gadget);
            if(composer == null)
                throw new UIException(BAD_DATA_DESCRIPTION_ERROR_TEXT);
    
            // The order matters. initialize gives the composer the WebAPI and the gadget
            // description before serializeData receives the date and dateBegin parameters, each
            // null when absent. composeResponse then returns the JSON built from them.
            composer.initialize(webAPI, gadget);
            composer.serializeData(request.getParameter("date"), request.getParameter("dateBegin"));
            return composer.composeResponse();
        } catch (Exception e) {
            LOG.error(COMPOSE_DATA_RESPONSE_ERROR_TEXT, e);
            throw new UIException(e.getMessage(), e);
        }
    }
    
    /**
     * Creates a new composer for each request from the widget short name. For example,
     * "pie_chart_1d_1m_1i" matches PIE_CHART_1D_1M_1I despite its case and yields a
     * JSON1D1M1IResponseComposer. An unknown name returns null, and so does a null name, since
     * equalsIgnoreCase(null) is false.
     */
    private static IJSONResponseComposer createJSONResponseComposer(GadgetData dataGadget) {
        String widgetShortName = dataGadget.getWidgetShortName();
        if(BAR_CHART_1D_2M_1I.equalsIgnoreCase(widgetShortName) ||
           TABLE_1D_2M_1I.equalsIgnoreCase(widgetShortName))
            return new JSON1D2M1IResponseComposer();
        else if(STACKED_BAR_CHART_1D_2M_1I.equalsIgnoreCase(widgetShortName))
            return new JSONStackedBarChart1D2M1IResponseComposer();
        else if(PIE_CHART_1D_1M_1I.equalsIgnoreCase(widgetShortName))
            return new JSON1D1M1IResponseComposer();
        else if(LINE_CHART_1D_1M_1I.equalsIgnoreCase(widgetShortName))
            return new JSONLineChart1D1M1IResponseComposer();
        else if(BAR_CHART_1D_1M_MI.equalsIgnoreCase(widgetShortName) ||
                TABLE_1D_1M_MI.equalsIgnoreCase(widgetShortName))
            return new JSON1D1MMIResponseComposer();
        else if(STACKED_BAR_CHART_1D_1M_MI.equalsIgnoreCase(widgetShortName))
            return new JSONStackedBarChart1D1MMIResponseComposer();
        else if(LINE_CHART_1D_0M_MI.equalsIgnoreCase(widgetShortName))
            return new JSONLineChart1D0MMIResponseComposer();
        else if(TABLE_1D_MH_MI.equalsIgnoreCase(widgetShortName))
            return new JSONTable1DMHMIResponseComposer();
        else if(GAUGE_CHART_0D_0M_1I.equalsIgnoreCase(widgetShortName))
            return new JSONGaugeChart0D0M1IResponseComposer();
        else if(BAR_CHART_0D_0M_MI.equalsIgnoreCase(widgetShortName))
            return new JSON0D0MMIResponseComposer();
        else if(HORIZONTAL_BAR_CHART_0D_1M_1I.equalsIgnoreCase(widgetShortName))
            return new JSON0D1M1IResponseComposer();
        else if(TABLE_1D_MM_MI.equalsIgnoreCase(widgetShortName))
            return new JSONTable1DMMMIResponseComposer();
        else
            return null;
    }
    
    /**
     * LOG is initialized after INSTANCE, which works only because the constructor does not use it.
     * LOG is read only inside composeResponse.
     */
    private static final DataJSONResponseComposer INSTANCE = new DataJSONResponseComposer();
    
    public static DataJSONResponseComposer getInstance() {
        return INSTANCE;
    }

    private static final Logger LOG = Logger.getLogger(DataJSONResponseComposer.class);
}
