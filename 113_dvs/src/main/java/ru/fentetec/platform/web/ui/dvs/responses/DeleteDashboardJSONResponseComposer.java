/*
 * Deletes a dashboard by running the DELETE_DASHBOARD method of the DVS_DASHBOARDS class with the
 * dashboardId request parameter. The reply is a JSON object whose dashboardDeleted field is "1".
 * One shared instance is served through getInstance.
 */
package ru.fentetec.platform.web.ui.dvs.responses;

import javax.servlet.http.HttpServletRequest;

import org.apache.tapestry5.json.JSONCollection;
import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.methods.MethodExecutor;
import ru.fentetec.platform.web.ui.tapestry.responses.WebAPIBasedJSONResponseComposer;

public class DeleteDashboardJSONResponseComposer extends WebAPIBasedJSONResponseComposer {
    private static final String METHOD_CLASS_ID = "DVS_DASHBOARDS";
    private static final String DELETE_DASHBOARD_METHOD_SHORT_NAME = "DELETE_DASHBOARD";
    
    private static final String METHOD_RESULT = "dashboardDeleted";
    private static final String RESULT_SUCCESS = "1";
    
    private DeleteDashboardJSONResponseComposer() {
    }

    /**
     * The method's own result is not read. "1" is returned whenever executeMethod returns without
     * throwing, so a failure reaches the caller only as a UIException.
     */
    private static String executeDashboardDelete(WebAPI webAPI, String dashboardId) throws UIException {
        MethodExecutor.executeMethod(webAPI, METHOD_CLASS_ID, DELETE_DASHBOARD_METHOD_SHORT_NAME, dashboardId);
        return RESULT_SUCCESS;
    }

    @Override
    protected JSONCollection composeResponse(HttpServletRequest request, WebAPI webAPI) throws UIException {
        JSONObject response = new JSONObject();
        
        // dashboardId is passed as it is, or as null if the parameter is absent.
        response.put(METHOD_RESULT, executeDashboardDelete(webAPI, request.getParameter("dashboardId")));
            
        return response;
    }

    private static final DeleteDashboardJSONResponseComposer INSTANCE = new DeleteDashboardJSONResponseComposer();
    
    public static DeleteDashboardJSONResponseComposer getInstance() {
        return INSTANCE;
    }
}
