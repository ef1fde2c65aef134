/*
 * Mutable holder for one collection column, filled through setters and read by ViewC2OUtils to
 * build one select of a VW_C2O_ view. An item is left out of the view when tempType is set or when
 * table or column is null. The key column comes from rowId first, then keyAttr, then the fixed id.
 * The child class ids turn CLASS_ID into a case expression over the child tables.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.view.c2o;

import java.util.ArrayList;
import java.util.List;

/**
 * One collection column of an owner table: the rows of the collection's target class carry its value
 * in COLLECTION_ID. The VW_C2O_ view of the target class maps that value back to the owner object.
 */
public class ViewC2OData {

    private String tableName;
    private String columnName;
    private String targetClassId;
    /**
     * Null selects the column id as OBJECT_ID.
     */
    private String keyAttr;
    /**
     * Any non-null value keeps this column out of the generated view.
     */
    private String tempType;
    /**
     * True selects rowid as OBJECT_ID and ignores keyAttr.
     */
    private boolean rowId;
    private String parentClassId;
    /**
     * One list per instance, handed out live by getChildClassIds; order matters, because the first
     * child table holding the row decides CLASS_ID, so with [A, B] a row found in both yields A.
     */
    private final List<String> childClassIds = new ArrayList<>();

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getTargetClassId() {
        return targetClassId;
    }

    public void setTargetClassId(String targetClassId) {
        this.targetClassId = targetClassId;
    }

    public String getKeyAttr() {
        return keyAttr;
    }

    public void setKeyAttr(String keyAttr) {
        this.keyAttr = keyAttr;
    }

    public String getTempType() {
        return tempType;
    }

    public void setTempType(String tempType) {
        this.tempType = tempType;
    }

    public boolean isRowId() {
        return rowId;
    }

    public void setRowId(boolean rowId) {
        this.rowId = rowId;
    }

    public String getParentClassId() {
        return parentClassId;
    }

    public void setParentClassId(String parentClassId) {
        this.parentClassId = parentClassId;
    }

    public List<String> getChildClassIds() {
        return childClassIds;
    }

    public void addChildClassId(String childClassId) {
        childClassIds.add(childClassId);
    }
}
