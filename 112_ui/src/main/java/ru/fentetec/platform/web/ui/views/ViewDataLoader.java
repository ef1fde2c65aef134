/*
 * Fetches the rows of a view through ViewRequestExecutor and feeds them to an IDataAggregator. For
 * each row, a serializer is taken from the aggregator, receives every cell's name and value in
 * list order, and is then handed back through addSerializedData. The shorter overloads pass null
 * for the sort order and then also for the filter composer.
 */
package ru.fentetec.platform.web.ui.views;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.protocol.view.ViewDataResult;
import ru.fentetec.platform.web.api.protocol.view.ViewDataRow;
import ru.fentetec.platform.web.api.protocol.view.ViewDataRowItem;
import ru.fentetec.platform.web.ui.api.protocol.view.IViewFilterComposer;
import ru.fentetec.platform.web.ui.api.protocol.view.ViewRequestExecutor;
import ru.fentetec.platform.web.ui.exceptions.UIException;

public class ViewDataLoader {

    private static final String SERIALIZE_VIEW_DATA_ERROR_TEXT = "Ошибка сериализации данных представления";

    private static final Logger LOG = Logger.getLogger(ViewDataLoader.class);

    public static void loadViewData(WebAPI webAPI, String viewShortName, IDataAggregator aggregator,
                                    IViewFilterComposer filterComposer, String orderBy) throws UIException {
        // The request runs outside the try block, so its exceptions reach the caller without being
        // logged here.
        ViewDataResult viewData = ViewRequestExecutor.loadViewData(webAPI, viewShortName, filterComposer,
                orderBy);

        try {
            List<ViewDataRow> rows = viewData.getRows();
            Iterator<ViewDataRow> itRows = rows.iterator();

            while (itRows.hasNext()) {
                ViewDataRow row = itRows.next();
                List<ViewDataRowItem> rowItems = row.getRowItems();
                // A serializer is requested once per row, even for a row with no items, and that
                // row still reaches addSerializedData.
                IRowItemsSerializer serializer = aggregator.createRowItemsSerializer();

                Iterator<ViewDataRowItem> itRowItems = rowItems.iterator();
                while (itRowItems.hasNext()) {
                    ViewDataRowItem rowItem = itRowItems.next();
                    serializer.serialize(rowItem.getName(), rowItem.getValue());
                }

                aggregator.addSerializedData(serializer);
            }
        } catch (Exception e) {
            // Failures while walking the rows, including any thrown by the aggregator or a
            // serializer, are logged and rethrown as UIException with the same message.
            LOG.error(SERIALIZE_VIEW_DATA_ERROR_TEXT, e);
            throw new UIException(e.getMessage(), e);
        }
    }

    public static void loadViewData(WebAPI webAPI, String viewShortName, IDataAggregator aggregator,
                                    IViewFilterComposer filterComposer) throws UIException {
        loadViewData(webAPI, viewShortName, aggregator, filterComposer, null);
    }

    public static void loadViewData(WebAPI webAPI, String viewShortName, IDataAggregator aggregator) throws UIException {
        loadViewData(webAPI, viewShortName, aggregator, null, null);
    }
}
