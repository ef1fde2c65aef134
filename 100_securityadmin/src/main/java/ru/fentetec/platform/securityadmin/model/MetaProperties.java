/*
 * Parses a pipe-delimited property string into a key-to-value map and rebuilds it in sorted form.
 */
package ru.fentetec.platform.securityadmin.model;

import com.google.common.base.Strings;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

public class MetaProperties {

    protected static final String DML = "|";

    protected Map<String, String> properties;

    public MetaProperties(String properties) {
        // Null reads as empty and empty segments drop out. Each segment splits on whitespace into
        // a key and an optional value, so "|A 1|B|" maps A to "1" and B to "". Extra tokens are
        // ignored, and a repeated key makes toMap throw IllegalStateException.
        this.properties = Arrays.stream(Strings.nullToEmpty(properties).split("\\" + DML))
                .filter(s -> !Strings.isNullOrEmpty(Strings.nullToEmpty(s).replace(DML, "")))
                .map(s -> Strings.nullToEmpty(s).replace(DML, "").split("\\s+"))
                .collect(Collectors.toMap(s -> s[0], s -> s.length > 1 ? s[1] : ""));
    }

    public boolean hasProperty(String property) {
        return properties.containsKey(property);
    }

    public String getValue(String property) {
        return properties.get(property);
    }

    @Override
    public String toString() {
        // Rebuilds "|A 1|B|" from that map; an empty map gives just "|".
        String result = DML + properties.entrySet().stream()
                .map(e -> Strings.isNullOrEmpty(e.getValue()) ? e.getKey() : e.getKey() + " " + e.getValue())
                .sorted().collect(Collectors.joining(DML));
        if (properties.size() > 0) {
            result += DML;
        }
        return result;
    }
}
