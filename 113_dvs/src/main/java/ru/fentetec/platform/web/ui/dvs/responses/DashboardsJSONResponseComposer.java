/*
 * Supplies the view name, row serializer, data factory, error text and JSON field mapping that the
 * BaseArrayJSONResponseComposer hooks ask for when listing every dashboard. A null filter composer
 * means the view is queried without a filter.
 */
package ru.fentetec.platform.web.ui.dvs.responses;

import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.api.protocol.view.IViewFilterComposer;
import ru.fentetec.platform.web.ui.tapestry.responses.BaseArrayJSONResponseComposer;
import ru.fentetec.platform.web.ui.utilities.Utilities;
import ru.fentetec.platform.web.ui.views.IRowItemsSerializer;

public class DashboardsJSONResponseComposer extends BaseArrayJSONResponseComposer<DashboardData> {
    private static final String DASHBOARDS_VIEW_SHORT_NAME = "VW_CRIT_DVS_DASHBOARDS_ALL";
    
    private static final String COMPOSE_DASHBOARDS_RESPONSE_ERROR_TEXT = "Ошибка формирования ответа запроса списка инфопанелей";
    
    private static final String ID_FIELD_NAME = "id";
    private static final String REALID_FIELD_NAME = "realid";
    private static final String NAME_FIELD_NAME = "name";
    private static final String USERNAME_FIELD_NAME = "username";

    @Override
    protected String getViewShortName() {
        return DASHBOARDS_VIEW_SHORT_NAME;
    }

    @Override
    protected IViewFilterComposer createViewFilterComposer() {
        // показываем все
        return null;
    }

    @Override
    protected String getComposeResponseErrorText() {
        return COMPOSE_DASHBOARDS_RESPONSE_ERROR_TEXT;
    }

    @Override
    public IRowItemsSerializer createRowItemsSerializer() {
        return new DashboardRowItemsSerializer();
    }

    @Override
    protected DashboardData createData(IRowItemsSerializer serializer) {
        // The cast holds because createRowItemsSerializer above always creates a
        // DashboardRowItemsSerializer. A null result marks a row with an empty ID, name or gadgets
        // collection ID.
        return DashboardData.createDashboardData((DashboardRowItemsSerializer)serializer);
    }

    @Override
    protected void fillDataObject(DashboardData dashboard, JSONObject dashboardObject) {
        // The JSON "id" carries the gadgets collection ID, while the row's own ID goes to
        // "realid". Username goes through copyStringNULLSafety because it is the only field that
        // createDashboardData does not check and that starts null.
        dashboardObject.put(ID_FIELD_NAME, new String(dashboard.getGadgetsCollectionID()));
        dashboardObject.put(REALID_FIELD_NAME, new String(dashboard.getID()));
        dashboardObject.put(NAME_FIELD_NAME, new String(dashboard.getName()));
        dashboardObject.put(USERNAME_FIELD_NAME, Utilities.copyStringNULLSafety(dashboard.getUsername()));
    }
}
