/*
 * Wraps a user's property map, built by the parent class from a string, and diffs it against an
 * older snapshot into added, deleted and changed maps. EXPIRE is dropped on construction, so it
 * never shows up in any diff. LOCK is kept out of the ordinary added and deleted filters and
 * reported in reverse instead: losing LOCK counts as an addition, gaining it as a deletion, each
 * with an empty value.
 */
package ru.fentetec.platform.securityadmin.model;

import com.google.common.base.Strings;

import java.util.Map;
import java.util.stream.Collectors;

public class UserProperties extends MetaProperties {

    public UserProperties(String properties) {
        super(properties);
        this.properties.remove(UserProperty.EXPIRE.name);
    }

    public Map<String, String> getAdded(UserProperties oldProperties) {
        Map<String, String> added = properties.entrySet().stream()
                .filter(p -> !oldProperties.properties.containsKey(p.getKey()) && !p.getKey().equalsIgnoreCase(UserProperty.LOCK.name))
                .collect(Collectors.toMap(e -> e.getKey(), e -> Strings.nullToEmpty(e.getValue())));
        // Example: old has LOCK and new does not, so LOCK goes into the added map with an empty
        // value.
        if (!properties.containsKey(UserProperty.LOCK.name) && oldProperties.properties.containsKey(UserProperty.LOCK.name)) {
            added.put(UserProperty.LOCK.name, "");
        }
        return added;
    }

    public Map<String, String> getDeleted(UserProperties oldProperties) {
        Map<String, String> removed = oldProperties.properties.entrySet().stream()
                .filter(p -> !properties.containsKey(p.getKey()) && !p.getKey().equalsIgnoreCase(UserProperty.LOCK.name))
                .collect(Collectors.toMap(e -> e.getKey(), e -> e.getValue()));
        if (properties.containsKey(UserProperty.LOCK.name) && !oldProperties.properties.containsKey(UserProperty.LOCK.name)) {
            removed.put(UserProperty.LOCK.name, "");
        }
        return removed;
    }

    public Map<String, String> getChanged(UserProperties oldProperties) {
        // Keys present only on one side are left to getAdded and getDeleted; here both sides must
        // hold the key and the values must differ.
        return properties.entrySet().stream()
                .filter(p -> oldProperties.properties.containsKey(p.getKey())
                        && !Strings.nullToEmpty(p.getValue()).equals(oldProperties.properties.get(p.getKey())))
                .collect(Collectors.toMap(e -> e.getKey(), e -> Strings.nullToEmpty(e.getValue())));
    }

    public boolean hasProperty(UserProperty property) {
        return super.hasProperty(property.name);
    }

    public String getValue(UserProperty property) {
        return super.getValue(property.name);
    }

    public void modifyProperties(UserProperty property, boolean put) {
        if (put) {
            // Flag-style properties carry a null value, which getAdded and getChanged turn into an
            // empty string.
            this.properties.put(property.name, null);
        } else {
            this.properties.remove(property.name);
        }
    }
}
