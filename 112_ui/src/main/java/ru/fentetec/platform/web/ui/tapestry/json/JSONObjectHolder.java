/*
 * Wraps a Tapestry JSONObject, which is either passed in directly or parsed from a string. Its
 * typed lookups rethrow any failure as a UIException that keeps the original message and cause.
 * Nested objects and arrays come back wrapped again, so callers can walk a whole JSON tree through
 * these holders and only need to catch UIException. The has and keys calls go straight to the
 * wrapped object.
 */
package ru.fentetec.platform.web.ui.tapestry.json;

import java.util.Set;

import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;

public class JSONObjectHolder {
    private JSONObject object;

    public JSONObjectHolder(JSONObject object) {
        this.object = object;
    }

    /**
     * The text is parsed here, so malformed JSON fails at construction instead of at the first
     * lookup.
     */
    public JSONObjectHolder(String string) throws UIException {
        try {
            object = new JSONObject(string);
        } catch (Exception e) {
            throw new UIException(e.getMessage(), e);
        }
    }

    public boolean has(String key) {
        return object.has(key);
    }

    public JSONObjectHolder getJSONObject(String key) throws UIException {
        try {
            return new JSONObjectHolder(object.getJSONObject(key));
        } catch (Exception e) {
            throw new UIException(e.getMessage(), e);
        }
    }

    public JSONArrayHolder getJSONArray(String key) throws UIException {
        try {
            return new JSONArrayHolder(object.getJSONArray(key));
        } catch (Exception e) {
            throw new UIException(e.getMessage(), e);
        }
    }

    public String getString(String key) throws UIException {
        try {
            return object.getString(key);
        } catch (Exception e) {
            throw new UIException(e.getMessage(), e);
        }
    }

    public boolean getBoolean(String key) throws UIException {
        try {
            return object.getBoolean(key);
        } catch (Exception e) {
            throw new UIException(e.getMessage(), e);
        }
    }

    public Set<String> keys() {
        return object.keys();
    }
}
