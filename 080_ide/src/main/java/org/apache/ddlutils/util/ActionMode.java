package org.apache.ddlutils.util;

/**
 * How the platform applies the changes: executed on the database (apply) or only written as DDL,
 * postponed actions written to the registry, limited to the pck objects, or the old full mode.
 */
public class ActionMode {

    private boolean apply;
    private boolean postponedMode;
    private boolean pckMode;
    private boolean oldMode;

    public ActionMode(boolean apply) {
        this.apply = apply;
    }

    public boolean isApply() {
        return apply;
    }

    public void setApply(boolean apply) {
        this.apply = apply;
    }

    public boolean isPostponedMode() {
        return postponedMode;
    }

    public void setPostonedNode(boolean postponedMode) {
        this.postponedMode = postponedMode;
    }

    public boolean isPckMode() {
        return pckMode;
    }

    public void setPckMode(boolean pckMode) {
        this.pckMode = pckMode;
    }

    public boolean isOldMode() {
        return oldMode;
    }

    public void setOldMode(boolean oldMode) {
        this.oldMode = oldMode;
    }
}
