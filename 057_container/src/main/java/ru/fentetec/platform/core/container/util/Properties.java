package ru.fentetec.platform.core.container.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * A properties string of the metamodel (methods, views, reports): entries separated by '|', each
 * a name optionally followed by blanks and a value, e.g. "|COMMIT Y|NoSystem|". Names are
 * compared ignoring case; when a name repeats, the first entry counts.
 */
public class Properties {

    private final Map<String, String> properties = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public Properties(String properties) {
        if (properties == null) {
            return;
        }
        for (String entry : properties.split("\\|")) {
            String text = entry.trim();
            if (text.isEmpty()) {
                continue;
            }
            String[] parts = text.split("\\s+", 2);
            this.properties.putIfAbsent(parts[0], parts.length > 1 ? parts[1].trim() : "");
        }
    }

    public boolean hasProperty(String name) {
        return properties.containsKey(name);
    }

    /**
     * The value, "" when the property is present without one, null when it is absent.
     */
    public String getString(String name) {
        return properties.get(name);
    }

    /**
     * The value as int; 0 when it is absent or empty (e.g. no margin given), NumberFormatException
     * when it is not a number.
     */
    public int getInt(String name) {
        String value = getString(name);
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }
}
