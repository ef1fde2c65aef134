/*
 * Holds one dirty property of an updated entity while PostUpdateCacheProcessor decides whether a
 * cache change must be registered. It keeps the property's column names, old and new values and
 * Hibernate metadata, plus flags that sort the column into structure, system, service or
 * not-cached groups. It is a plain mutable holder: flags start false and references start null
 * until set.
 */
package ru.fentetec.platform.business.runtime.hibernate;

import org.hibernate.tuple.StandardProperty;

public class ChangedColumn {
    /**
     * True when the property maps to more than one column or either value is a Component.
     */
    private boolean isStructure = false;
    private boolean isSystem = false;
    private boolean isServiced = false;
    private boolean notCached = false;
    private Object oldState = null;
    private Object newState = null;
    private String[] colName = null;
    private StandardProperty prop = null;
    /**
     * One entry per name in colName, in the same order. It stays null unless both colName and the
     * processor's column list are non-empty; analyzeDirtyStructure indexes it by running column
     * offset.
     */
    private boolean[] notCachedSubs = null;

    public void setStructure(boolean isStructure) {
        this.isStructure = isStructure;
    }

    public boolean isStructure() {
        return isStructure;
    }

    public void setSystem(boolean isSystem) {
        this.isSystem = isSystem;
    }

    public boolean isSystem() {
        return isSystem;
    }

    public void setNotCached(boolean notCached) {
        this.notCached = notCached;
    }

    public boolean isNotCached() {
        return notCached;
    }

    public void setOldState(Object oldState) {
        this.oldState = oldState;
    }

    public Object getOldState() {
        return oldState;
    }

    public void setNewState(Object newState) {
        this.newState = newState;
    }

    public Object getNewState() {
        return newState;
    }

    public void setColName(String[] colName) {
        this.colName = colName;
    }

    public String[] getColName() {
        return colName;
    }

    public void setProp(StandardProperty prop) {
        this.prop = prop;
    }

    public StandardProperty getProp() {
        return prop;
    }

    public void setNotCachedSubs(boolean[] notCachedSubs) {
        this.notCachedSubs = notCachedSubs;
    }

    public boolean[] getNotCachedSubs() {
        return notCachedSubs;
    }

    public void setServiced(boolean isServiced) {
        this.isServiced = isServiced;
    }

    public boolean isServiced() {
        return isServiced;
    }
}
