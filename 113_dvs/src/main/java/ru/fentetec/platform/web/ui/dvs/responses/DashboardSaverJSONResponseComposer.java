/*
 * Saves a dashboard by running the EDIT_DASHBOARD method of the DVS_DASHBOARDS class through
 * MethodExecutor. composeResponse takes dashboardId, dashboardName and gadgets from the request.
 * executeSaveDashboardMethod loads the method's controls and turns those three values into control
 * states. The method's result string is then split into the two IDs of the JSON reply. A single
 * shared instance is served through getInstance.
 */
package ru.fentetec.platform.web.ui.dvs.responses;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.tapestry5.json.JSONCollection;
import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.protocol.method.Control;
import ru.fentetec.platform.web.api.protocol.method.ControlState;
import ru.fentetec.platform.web.api.protocol.method.MethodExecuteResult;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.metamodel.MetaControl;
import ru.fentetec.platform.web.ui.methods.MethodExecutor;
import ru.fentetec.platform.web.ui.tapestry.responses.WebAPIBasedJSONResponseComposer;

public class DashboardSaverJSONResponseComposer extends WebAPIBasedJSONResponseComposer {
    private static final String METHOD_CLASS_ID = "DVS_DASHBOARDS";
    private static final String SAVE_DASHBOARD_METHOD_SHORT_NAME = "EDIT_DASHBOARD";
    
    private static final String METHOD_RESULT_DASHBOARDID = "dashboardId";
    private static final String METHOD_RESULT_REALID = "realId";
    
    /**
     * Qualifiers of the method's parameter controls that receive the request values. Controls with
     * any other qualifier get no state.
     */
    private static final String DASHBOARD_ID_QUALIFIER = "%PARAM%.P_ID";
    private static final String DASHBOARD_NAME_QUALIFIER = "%PARAM%.P_NAME";
    private static final String GADGETS_ARRAY_QUALIFIER = "%PARAM%.P_GADGETS";
    
    private DashboardSaverJSONResponseComposer() {
    }

    /**
     * The controls must be fetched first, because each state has to refer to a control ID that
     * only the method description provides.
     */
    private String executeSaveDashboardMethod(WebAPI webAPI, String dashboardId, String dashboardName, String gadgets) throws UIException {
        List<Control> controls = MethodExecutor.getMethodControls(webAPI, METHOD_CLASS_ID, SAVE_DASHBOARD_METHOD_SHORT_NAME);
        List<ControlState> controlStates = getControlStates(controls, dashboardId, dashboardName, gadgets);
        MethodExecuteResult result = MethodExecutor.executeMethod(webAPI, METHOD_CLASS_ID, SAVE_DASHBOARD_METHOD_SHORT_NAME, controlStates);
        return result.getValue();
    }
    
    /**
     * Builds one ControlState for each value control whose qualifier is one of the three known
     * ones, in the order the controls arrive. In the default branch, continue applies to the for
     * loop, not the switch, so nothing is added for unmatched qualifiers. Request parameters
     * absent from the request pass through as null values.
     */
    private List<ControlState> getControlStates(List<Control> controls, String dashboardId, String dashboardName, String gadgets) {
        List<ControlState> controlStates = new ArrayList<ControlState>();
        
        String value = "";
        for (Control control : controls) {
            if (!MetaControl.isValueControl(control))
                continue;
            
            String qualifier = control.getQualifier();
            switch(qualifier) {
            case DASHBOARD_ID_QUALIFIER:
                value = dashboardId;
                break;
                
            case DASHBOARD_NAME_QUALIFIER:
                value = dashboardName;
                break;

            case GADGETS_ARRAY_QUALIFIER:
                value = gadgets;
                break;

            default:
                continue;
            }
            
            ControlState state = new ControlState();
            state.setControlId(control.getId());
            state.setValue(value);
            controlStates.add(state);
        }
             
        return controlStates;
    }

    @Override
    protected JSONCollection composeResponse(HttpServletRequest request, WebAPI webAPI) throws UIException {
        JSONObject response = new JSONObject();
        
        String resultStr = executeSaveDashboardMethod(webAPI, 
                      request.getParameter("dashboardId"), 
                      request.getParameter("dashboardName"), 
                      request.getParameter("gadgets"));

        // The result holds two semicolon-separated parts. For example, "12;345" gives dashboardId
        // "12" and realId "345". When the method returns null, the reply is an empty JSON object.
        if(resultStr != null) {
            String[] resultIds = resultStr.split(";");
            response.put(METHOD_RESULT_DASHBOARDID, resultIds[0]);
            response.put(METHOD_RESULT_REALID, resultIds[1]);
        }
            
        return response;
    }

    /**
     * Created when the class loads. The constructor is private, so this is the only instance.
     */
    private static final DashboardSaverJSONResponseComposer INSTANCE = new DashboardSaverJSONResponseComposer();
    
    public static DashboardSaverJSONResponseComposer getInstance() {
        return INSTANCE;
    }
}
