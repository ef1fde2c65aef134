package org.apache.ddlutils.model;

import java.util.List;

/**
 * How each partition of a table is partitioned again.
 */
public class SubPartitioningInfo extends PartitioningInfo {

    public SubPartitioningInfo(PartitionType type, Column column, boolean hasDefaultParts, List<String> values) {
        super(type, column, hasDefaultParts, values);
    }
}
