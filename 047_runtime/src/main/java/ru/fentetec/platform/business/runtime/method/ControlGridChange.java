package ru.fentetec.platform.business.runtime.method;

import java.util.Map;
import java.util.TreeMap;

import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;

/**
 * Row changes of a grid control, kept in the order of their row numbers.
 */
public class ControlGridChange extends ControlChange {

    private static final long serialVersionUID = 1L;

    private final TreeMap<Long, ControlGridRow> rows = new TreeMap<>();

    public ControlGridChange(MetaMethodControl control) {
        super(control);
    }

    /**
     * Adds the row under its own index; a row without one goes after the last row and takes that
     * number. A row already kept under the index is replaced.
     */
    public void addRow(ControlGridRow row) {
        if (row.getIndex() == null) {
            row.setIndex(rows.isEmpty() ? 1L : rows.lastKey() + 1);
        }
        rows.put(row.getIndex(), row);
    }

    public void addRow(ControlGridRow row, long index) {
        rows.put(index, row);
    }

    public ControlGridRow getRow(Long index) {
        return index == null ? null : rows.get(index);
    }

    public ControlGridRow getRow(long index) {
        return rows.get(index);
    }

    /**
     * The smallest row number, or null without rows.
     */
    public Long getFirstIndex() {
        return rows.isEmpty() ? null : rows.firstKey();
    }

    /**
     * The row number after index, or null after the last.
     */
    public Long getNextIndex(Long index) {
        return rows.higherKey(index);
    }

    public int getSize() {
        return rows.size();
    }

    /**
     * The rows by number; the map is the change's own.
     */
    Map<Long, ControlGridRow> getRows() {
        return rows;
    }
}
