/*
 * Mutable holder for one view criterion as read by QueryUtils.getCriteria. Each attribute is a
 * final Varchar2 that loaders fill in place, while the column list can be replaced as a whole.
 * View2DDL reads properties, objectRights, srcId, classId, shortName and id from it to build the
 * view script.
 */
package ru.fentetec.platform.compiler.data;

import java.util.ArrayList;
import java.util.Collection;

import ru.fentetec.platform.core.runtime.type.Varchar2;

public class Criteria {
    /**
     * Public final fields and their getters expose the same Varchar2 objects, so a change through
     * either path is seen by all holders of this instance.
     */
    public final Varchar2 id = new Varchar2();
    public final Varchar2 classId = new Varchar2();
    public final Varchar2 shortName = new Varchar2();
    public final Varchar2 flags = new Varchar2();
    public final Varchar2 properties = new Varchar2();
    public final Varchar2 nestedQual = new Varchar2();
    public final Varchar2 hierarchyAttr = new Varchar2();
    public final Varchar2 srcId = new Varchar2();
    public final Varchar2 objectRights = new Varchar2();

    /**
     * Starts empty and is filled only when a caller passes the loaded list to setColumns, as
     * View2DDL does before generating columns.
     */
    private Collection<CriteriaColumn> columns = new ArrayList<>();

    public Collection<CriteriaColumn> getColumns() {
        return columns;
    }

    public void setColumns(Collection<CriteriaColumn> columns) {
        this.columns = columns;
    }

    public Varchar2 getId() {
        return id;
    }

    public Varchar2 getClassId() {
        return classId;
    }

    public Varchar2 getShortName() {
        return shortName;
    }

    public Varchar2 getFlags() {
        return flags;
    }

    public Varchar2 getProperties() {
        return properties;
    }

    public Varchar2 getNestedQual() {
        return nestedQual;
    }

    public Varchar2 getHierarchyAttr() {
        return hierarchyAttr;
    }

    public Varchar2 getSrcId() {
        return srcId;
    }

    public Varchar2 getObjectRights() {
        return objectRights;
    }
}
