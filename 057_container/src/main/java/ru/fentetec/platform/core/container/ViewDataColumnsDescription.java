package ru.fentetec.platform.core.container;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The columns of a view's data query in select-list order; a column is found by its alias or by
 * its index (column number) in the result rows.
 */
public class ViewDataColumnsDescription {

    private final List<ViewDataColumnDescription> columns = new ArrayList<>();

    private final Map<String, ViewDataColumnDescription> columnsByAlias = new HashMap<>();

    /**
     * Appends a column; the alias is expected to be new.
     */
    public ViewDataColumnDescription addColumn(String alias) {
        ViewDataColumnDescription column = new ViewDataColumnDescription(alias, columns.size());
        columns.add(column);
        columnsByAlias.put(alias, column);
        return column;
    }

    /**
     * Appends a copy of a column of another description, placed at the end of this one.
     */
    public ViewDataColumnDescription addColumn(ViewDataColumnDescription other) {
        ViewDataColumnDescription column = addColumn(other.getAlias());
        column.setColumnText(other.getColumnText());
        column.setBaseClassId(other.getBaseClassId());
        column.setVarcharColumn(other.isVarcharColumn());
        column.setNVarcharColumn(other.isNVarcharColumn());
        column.setHighPrecisionDate(other.isHighPrecisionDate());
        return column;
    }

    /**
     * The column with this alias (exact match), or null.
     */
    public ViewDataColumnDescription get(String alias) {
        return columnsByAlias.get(alias);
    }

    public List<ViewDataColumnDescription> getColumns() {
        return Collections.unmodifiableList(columns);
    }

    /**
     * The select list, e.g. "ID, CLASS_ID, C_1, TO_CHAR(C_2) C_2": each column's text, or its
     * alias when it has none.
     */
    public String getColumnsList() {
        StringBuilder list = new StringBuilder();
        for (ViewDataColumnDescription column : columns) {
            if (list.length() > 0) {
                list.append(", ");
            }
            list.append(column.getColumnText() != null ? column.getColumnText() : column.getAlias());
        }
        return list.toString();
    }

    /**
     * Alias of the column at index colNum, from 0.
     */
    public String getColumnName(int colNum) {
        return columns.get(colNum).getAlias();
    }

    public boolean containVarchar2Column(int colNum) {
        return columns.get(colNum).isVarcharColumn();
    }

    /**
     * False when there is no column with this alias.
     */
    public boolean containVarchar2Column(String alias) {
        ViewDataColumnDescription column = get(alias);
        return column != null && column.isVarcharColumn();
    }

    /**
     * False when there is no column with this alias.
     */
    public boolean containNVarchar2Column(String alias) {
        ViewDataColumnDescription column = get(alias);
        return column != null && column.isNVarcharColumn();
    }

    public boolean containHighPrecisionDateColumn(int colNum) {
        return columns.get(colNum).isHighPrecisionDate();
    }
}
