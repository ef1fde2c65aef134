/*
 * Holds an access-rules table as arrays of columns and rows under the JSON keys "columns" and
 * "rows". equals, hashCode and toString use the Arrays deep methods, so the array contents, not
 * array identity, decide the result.
 */
package ru.fentetec.platform.useradmin.model.access;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Arrays;

public class AccessRulesData {
    @JsonProperty(value = "columns")
    private AccessRulesColumn[] columns;
    @JsonProperty(value = "rows")
    private AccessRulesRow[] rows;

    public AccessRulesColumn[] getColumns() {
        return this.columns;
    }

    public AccessRulesRow[] getRows() {
        return this.rows;
    }

    @JsonProperty(value = "columns")
    public void setColumns(final AccessRulesColumn[] columns) {
        // The array reference is stored as passed, so later changes to the caller's array show up
        // here.
        this.columns = columns;
    }

    @JsonProperty(value = "rows")
    public void setRows(final AccessRulesRow[] rows) {
        this.rows = rows;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof AccessRulesData)) return false;
        final AccessRulesData other = (AccessRulesData) o;
        if (!other.canEqual((Object) this)) return false;
        // deepEquals treats two null arrays as equal and otherwise compares elements in order with
        // their own equals.
        if (!Arrays.deepEquals(this.getColumns(), other.getColumns())) return false;
        if (!Arrays.deepEquals(this.getRows(), other.getRows())) return false;
        return true;
    }

    /**
     * Lets a subclass refuse equality with this class by overriding this check.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof AccessRulesData;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // deepHashCode gives 0 for null, so with both arrays null the result is 1*59+0=59, then
        // 59*59+0=3481.
        result = result * PRIME + Arrays.deepHashCode(this.getColumns());
        result = result * PRIME + Arrays.deepHashCode(this.getRows());
        return result;
    }

    @Override
    public String toString() {
        return "AccessRulesData(columns=" + Arrays.deepToString(this.getColumns()) + ", rows=" + Arrays.deepToString(this.getRows()) + ")";
    }
}
