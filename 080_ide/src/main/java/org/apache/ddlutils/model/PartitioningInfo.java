package org.apache.ddlutils.model;

import java.util.List;

/**
 * How a table is partitioned: the partition type and column, the partition bounds (one partition
 * each, as SQL literals), whether a default partition is made, and how each partition is
 * subpartitioned.
 */
public class PartitioningInfo {

    public enum PartitionType {
        LIST,
        RANGE,
        HASH
    }

    private final PartitionType type;
    private final Column column;
    private final boolean hasDefaultParts;
    private final List<String> values;
    private SubPartitioningInfo subPartitioningInfo;

    public PartitioningInfo(PartitionType type, Column column, boolean hasDefaultParts, List<String> values) {
        this.type = type;
        this.column = column;
        this.hasDefaultParts = hasDefaultParts;
        this.values = values;
    }

    public PartitionType getType() {
        return type;
    }

    public Column getColumn() {
        return column;
    }

    public boolean hasDefaultParts() {
        return hasDefaultParts;
    }

    public List<String> getValues() {
        return values;
    }

    public SubPartitioningInfo getSubPartitioningInfo() {
        return subPartitioningInfo;
    }

    public void setSubPartitioningInfo(SubPartitioningInfo subPartitioningInfo) {
        this.subPartitioningInfo = subPartitioningInfo;
    }
}
