/*
 * Holds the names that tie an archive to its owning class: the owner class id, the table name, the
 * log table name and the own class. ArchiveTable reads getLogTableName to build every query and
 * getOwnerClassId to read current values and base types.
 */
package ru.fentetec.platform.business.runtime.type;

public class ArchiveTableInfo {

    private String ownerClassId = null;
    private String tableName = null;
    private String logTableName = null;
    private String ownClass = null;

    /**
     * Assigns through the setters, and any argument may be null.
     */
    public ArchiveTableInfo(String ownerClassId, String tableName, String logTableName, String ownClass) {
        this.setOwnClass(ownClass);
        this.setLogTableName(logTableName);
        this.setTableName(tableName);
        this.setOwnerClassId(ownerClassId);
    }

    public void setOwnerClassId(String ownerClassId) {
        this.ownerClassId = ownerClassId;
    }

    public String getOwnerClassId() {
        return ownerClassId;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setLogTableName(String logTableName) {
        this.logTableName = logTableName;
    }

    public String getLogTableName() {
        return logTableName;
    }

    public void setOwnClass(String ownClass) {
        this.ownClass = ownClass;
    }

    public String getOwnClass() {
        return ownClass;
    }
}
