/*
 * Collects values for named SQL parameters. Each added value gets a generated name, and the
 * returned ':name' placeholder goes into the query text.
 */
package ru.fentetec.platform.web.api.protocol.view;

import java.util.HashMap;
import java.util.Map;

public class ViewSqlBindings {
    private final Map<String, Object> bindings = new HashMap<String, Object>();
    private final static String BINDING_NAME = "sql$parameter";
    
    public Map<String, Object> getBindings() {
        return bindings;
    }
    public String add(Object value) {
        // Numbering follows the map size, so after two values the next name is sql$parameter3.
        String bindingName = BINDING_NAME + (bindings.size()+1);
        bindings.put(bindingName, value);
        return  ":" + bindingName;
    }
}
