/*
 * Holds two string property maps, local and distributive, and selects or merges them.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.utils;

import java.util.HashMap;
import java.util.Map;

public class ContextProperties {
    private final Map<String, String> local = new HashMap<>();
    private final Map<String, String> distributive = new HashMap<>();

    public Map<String, String> getProperties(boolean isLocal) {
        return isLocal ? local : distributive;
    }

    public Map<String, String> getLocal() {
        return local;
    }

    public Map<String, String> getDistributive() {
        return distributive;
    }

    public Map<String, String> getAll() {
        Map<String, String> all = new HashMap<>(distributive);
        // Local entries are applied second, so on a duplicate key the local value overrides the
        // distributive one.
        all.putAll(local);
        return all;
    }
}
