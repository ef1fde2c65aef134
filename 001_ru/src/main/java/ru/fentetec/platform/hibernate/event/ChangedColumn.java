/*
 * Mutable holder for one changed column: its old and new state values, column names, a Hibernate
 * property descriptor and four flags. Each field has a plain setter and getter, with no validation
 * or logic between them.
 */
package ru.fentetec.platform.hibernate.event;

import org.hibernate.tuple.StandardProperty;

public class ChangedColumn {
    /**
     * All four flags start false, so a flag reads false until its setter is called.
     */
    private boolean isStructure = false;
    private boolean isSystem = false;
    private boolean isServiced = false;
    private boolean notCached = false;

    /**
     * Both states stay null until set, so a null value can mean either a real null state or that
     * nothing was stored.
     */
    private Object oldState = null;
    private Object newState = null;

    private String[] colName = null;

    private StandardProperty prop = null;

    private boolean[] notCachedSubs = null;

    // isStructure
    public void setStructure(boolean isStructure) {
        this.isStructure = isStructure;
    }

    public boolean isStructure() {
        return this.isStructure;
    }

    // System
    public void setSystem(boolean isSystem) {
        this.isSystem = isSystem;
    }

    public boolean isSystem() {
        return this.isSystem;
    }

    // notCached
    public void setNotCached(boolean notCached) {
        this.notCached = notCached;
    }

    public boolean isNotCached() {
        return this.notCached;
    }

    // oldState
    public void setOldState(Object oldState) {
        this.oldState = oldState;
    }

    public Object getOldState() {
        return this.oldState;
    }

    // newState
    public void setNewState(Object newState) {
        this.newState = newState;
    }

    public Object getNewState() {
        return this.newState;
    }

    //colName
    public void setColName(String[] colName) {
        // Stores the caller's array itself rather than a copy, so later changes to that array show
        // through getColName.
        this.colName = colName;
    }

    public String[] getColName() {
        return this.colName;
    }

    // prop
    public void setProp(StandardProperty prop) {
        this.prop = prop;
    }

    public StandardProperty getProp() {
        return this.prop;
    }

    // notCachedSubs
    public void setNotCachedSubs(boolean[] notCachedSubs) {
        // Kept by reference like colName, with no length check against colName or any other field.
        this.notCachedSubs = notCachedSubs;
    }

    public boolean[] getNotCachedSubs() {
        return this.notCachedSubs;
    }

    // isServiced
    public void setServiced(boolean isServiced) {
        this.isServiced = isServiced;
    }

    public boolean isServiced() {
        return this.isServiced;
    }
}
