package org.apache.ddlutils.pck;

import java.util.Map;

/**
 * Which system objects (triggers, archive tables, partitions ...) a run builds: all of them
 * without a pck, else only those of the classes the pck names.
 */
public final class PckFilter {

    private PckFilter() {
    }

    public static boolean isNeedSystemObject(Map<String, PckObject> infoFromPck, String classId) {
        if (infoFromPck == null || infoFromPck.isEmpty()) {
            return true;
        }
        return classId != null && infoFromPck.containsKey(classId.toUpperCase());
    }
}
