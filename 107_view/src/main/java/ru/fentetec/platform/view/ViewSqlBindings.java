/*
 * Two named-parameter maps for generated SQL; add stores a value under a fresh name and returns
 * the placeholder to embed.
 */
package ru.fentetec.platform.view;

import java.util.HashMap;
import java.util.Map;

public class ViewSqlBindings {

    private final Map<String, Object> bindings = new HashMap<>();
    private final Map<String, Object> objectBindings = new HashMap<>();
    private static final String BINDING_NAME = "sql$parameter";

    public Map<String, Object> getBindings() {
        return bindings;
    }

    public Map<String, Object> getObjectBindings() {
        return objectBindings;
    }

    public String add(Object value) {
        // The number is the combined size of both maps plus one; with 2 plain and 1 object binding
        // the result is ":sql$parameter4".
        final String bindingName = BINDING_NAME + (bindings.size() + objectBindings.size() + 1);
        bindings.put(bindingName, value);
        return ":" + bindingName;
    }
}
