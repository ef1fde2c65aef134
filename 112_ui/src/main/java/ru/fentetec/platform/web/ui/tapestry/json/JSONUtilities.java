/*
 * Puts a field into a JSON object as a JSONLiteral, which Tapestry writes out as-is without
 * quoting. An empty value string adds nothing, and a null value throws NullPointerException from
 * isEmpty.
 */
package ru.fentetec.platform.web.ui.tapestry.json;

import org.apache.tapestry5.json.JSONLiteral;
import org.apache.tapestry5.json.JSONObject;

public class JSONUtilities {
    public static void addJSONValue(JSONObject dataObject, String fieldMapping, String value) {
        if (!value.isEmpty())
            dataObject.put(fieldMapping, new JSONLiteral(value));
    }
}
