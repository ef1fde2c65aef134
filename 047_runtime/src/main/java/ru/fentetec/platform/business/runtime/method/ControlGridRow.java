package ru.fentetec.platform.business.runtime.method;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One row of a grid change: what happens to the row and the cell values it carries.
 */
public class ControlGridRow implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum ChangeAction {
        /** A new row. */
        Add,
        /** New values of an existing row. */
        Update,
        /** The row is removed; it carries no cells. */
        Delete
    }

    private Long index;
    private ChangeAction action;
    private final List<ControlValueChange> columns;

    public ControlGridRow() {
        this.columns = new ArrayList<>();
    }

    public ControlGridRow(List<ControlValueChange> columns) {
        this.columns = new ArrayList<>(columns);
    }

    /**
     * The 1-based row number, or null when the row has none yet (an appended row).
     */
    public Long getIndex() {
        return index;
    }

    public void setIndex(Long index) {
        this.index = index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public ChangeAction getAction() {
        return action;
    }

    public void setAction(ChangeAction action) {
        this.action = action;
    }

    public Collection<ControlValueChange> getColumns() {
        return columns;
    }

    public void addColumn(ControlValueChange column) {
        columns.add(column);
    }
}
