package ru.fentetec.platform.core.container;

/**
 * One column of a view's data query: its alias in the select list, its place there and what the
 * web layer needs to bind and format its values.
 */
public class ViewDataColumnDescription {

    private final String alias;

    private final int position;

    private String columnText;

    private String baseClassId;

    private boolean varcharColumn;

    private boolean nVarcharColumn;

    private boolean highPrecisionDate;

    /**
     * Created by ViewDataColumnsDescription.addColumn.
     */
    ViewDataColumnDescription(String alias, int position) {
        this.alias = alias;
        this.position = position;
    }

    public String getAlias() {
        return alias;
    }

    /**
     * Index of the column in the select list and in each result row, from 0.
     */
    public int getPosition() {
        return position;
    }

    /**
     * The select list item, e.g. "TO_CHAR(C_3) C_3"; null when the item is the alias itself.
     */
    public String getColumnText() {
        return columnText;
    }

    public void setColumnText(String columnText) {
        this.columnText = columnText;
    }

    /**
     * Base class of the column's values, e.g. "STRING", "NUMBER", "DATE", "REFERENCE".
     */
    public String getBaseClassId() {
        return baseClassId;
    }

    public void setBaseClassId(String baseClassId) {
        this.baseClassId = baseClassId;
    }

    public boolean isVarcharColumn() {
        return varcharColumn;
    }

    public void setVarcharColumn(boolean varcharColumn) {
        this.varcharColumn = varcharColumn;
    }

    public boolean isNVarcharColumn() {
        return nVarcharColumn;
    }

    public void setNVarcharColumn(boolean nVarcharColumn) {
        this.nVarcharColumn = nVarcharColumn;
    }

    /**
     * True for a date column kept with milliseconds.
     */
    public boolean isHighPrecisionDate() {
        return highPrecisionDate;
    }

    public void setHighPrecisionDate(boolean highPrecisionDate) {
        this.highPrecisionDate = highPrecisionDate;
    }
}
