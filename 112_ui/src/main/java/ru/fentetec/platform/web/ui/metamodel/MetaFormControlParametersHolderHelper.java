/*
 * Builds and reads short-name-to-value maps for form and control parameters.
 */
package ru.fentetec.platform.web.ui.metamodel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.fentetec.platform.web.api.protocol.form.FormControlParameter;
import ru.fentetec.platform.web.ui.utilities.Utilities;

public class MetaFormControlParametersHolderHelper {

    public static Map<String, String> createParameters(List<FormControlParameter> controlParameters) {
        Map<String, String> parameters = new HashMap<String, String>();
        for (FormControlParameter controlParameter : controlParameters) {
            final String shortName = Utilities.copyStringNULLSafety(controlParameter.getShortName());
            // The first parameter with a given short name wins; later duplicates are ignored.
            if (!parameters.containsKey(shortName)) {
                parameters.put(shortName, Utilities.copyStringNULLSafety(controlParameter.getValue()));
            }
        }
        return parameters;
    }

    public static String getParameterValue(Map<String, String> parameters, String shortName) {
        // An absent short name yields an empty string, not null.
        if (!parameters.containsKey(shortName)) {
            return "";
        }
        return parameters.get(shortName);
    }

}
