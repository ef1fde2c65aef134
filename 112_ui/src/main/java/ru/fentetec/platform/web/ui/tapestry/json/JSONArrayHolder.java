/*
 * Wraps a Tapestry JSONArray. Element lookups return JSONObjectHolder wrappers, and any lookup
 * failure is rethrown as a UIException that keeps the original message and cause.
 */
package ru.fentetec.platform.web.ui.tapestry.json;

import org.apache.tapestry5.json.JSONArray;

import ru.fentetec.platform.web.ui.exceptions.UIException;

public class JSONArrayHolder {
    private JSONArray array;

    public JSONArrayHolder(JSONArray array) {
        this.array = array;
    }

    public JSONObjectHolder getJSONObject(int index) throws UIException {
        try {
            return new JSONObjectHolder(array.getJSONObject(index));
        } catch (Exception e) {
            throw new UIException(e.getMessage(), e);
        }
    }

    public int length() {
        return array.length();
    }
}
