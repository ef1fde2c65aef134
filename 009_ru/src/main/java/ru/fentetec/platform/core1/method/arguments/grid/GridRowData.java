/*
 * Parses one grid row change from a comma-separated string into either a delete or a set event.
 * Each event carries the row index; a set also carries cell values keyed by column control index.
 * The first char picks the event. For a set, the cell values are split on grid_delimeter, paired
 * with gridColumns by position, and decoded according to each column's base class.
 */
package ru.fentetec.platform.core1.method.arguments.grid;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.orm.metamodel.BaseClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;
import ru.fentetec.platform.core.container.orm.metamodel.Nvarchar2Utils;
import ru.fentetec.platform.core1.method.Utils;
import ru.fentetec.platform.core1.method.arguments.InterfaceParameters;

public class GridRowData {

    public enum GridEvent {
        UNDEFINED,
        DELETE,
        SET
    }

    public static class GridRowValues {
        /**
         * Cells are keyed by control index in a TreeMap, so getColumns and getValues follow
         * ascending control index, not the order of the column list.
         */
        private final Map<Integer, String> values = new TreeMap<>();

        public Set<Integer> getColumns() {
            return values.keySet();
        }

        public boolean hasCellValue(int columnControlIndex) {
            return values.containsKey(columnControlIndex);
        }

        public String getCellValue(int columnControlIndex) {
            return values.get(columnControlIndex);
        }

        public void setCellValue(int columnControlIndex, String value) {
            values.put(columnControlIndex, value);
        }

        @Deprecated
        public String[] getValues() {
            return values.values().toArray(new String[0]);
        }
    }

    private final GridEvent gridEvent;
    private final int rowIndex;
    private final GridRowValues values;

    /**
     * A delete row carries no values, so getValues and getCellValues return null for it.
     */
    private GridRowData(int rowIndex) {
        this(GridEvent.DELETE, rowIndex, null);
    }

    public GridRowData(int rowIndex, GridRowValues values) {
        this(GridEvent.SET, rowIndex, values);
    }

    private GridRowData(GridEvent gridEvent, int rowIndex, GridRowValues values) {
    	this.gridEvent = gridEvent;
        this.rowIndex = rowIndex;
        this.values = values;
    }

    public GridEvent getGridEvent() {
        return gridEvent;
    }

    public int getRowIndex() {
        return rowIndex;
    }

    @Deprecated
    public String[] getValues() {
        return values == null ? null : values.getValues();
    }

    public GridRowValues getCellValues() {
        return values;
    }

    public static GridRowData convertDataInOracleInterfacePackageFormatToGridRowData(
            List<MetaMethodControl> gridColumns,
            String data) {
        if (data == null || data.isEmpty()) {
            return null;
        }

        // The comma must come after at least one leading char; a missing comma, or one at position
        // 0, gives null.
        int start = data.indexOf(',');
        if (start <= 0) {
            return null;
        }

        start++;
        int rowIndex;
        // "D,12" deletes row 12, and "S,12," followed by cells joined with grid_delimeter sets row
        // 12. Any other first char gives null, and a non-numeric index throws
        // NumberFormatException from Integer.valueOf.
        switch (data.charAt(0)) {
            case 'D': // D...,<row index>
                rowIndex = Integer.valueOf(data.substring(start));
                return new GridRowData(rowIndex);
            case 'S': // S...,<row index>,<cell values>
                int end = data.indexOf(',', start);
                rowIndex = Integer.valueOf(data.substring(start, end));

                GridRowValues values = convertGridRowDataInOracleInterfacePackageFormatToGridRowValues(
                        gridColumns,
                        data.substring(end + 1));

                return new GridRowData(rowIndex, values);
            default:
            	return null;
        }
    }

    private static GridRowValues convertGridRowDataInOracleInterfacePackageFormatToGridRowValues(
            List<MetaMethodControl> gridColumns,
            String data) {
        // The backslash escapes the delimiter for the regular expression. Limit -1 keeps trailing
        // empty cells so that positions still line up with the columns.
        String[] cellValues = data.split("\\" + InterfaceParameters.grid_delimeter, -1);

        int cellValuesLength = cellValues.length;
        int gridColumnsSize = gridColumns.size();

        GridRowValues values = new GridRowValues();
        // Extra cells and extra columns are both ignored; a column with no cell gets no entry at
        // all, not an empty value.
        for (int i = 0; i < cellValuesLength && i < gridColumnsSize; i++) {
            MetaMethodControl column = gridColumns.get(i);
            String value = convertValueFromOracleInterfacePackageFormat(cellValues[i], column.getAttributeClass().getBaseClass());
            values.setCellValue(column.getNullSafeControlIndex(), value);
        }

        return values;
    }

    /**
     * Null becomes "", and a null base class returns the value unchanged. Dates, national strings
     * and plain strings each go through their own decoder, and other base classes pass through as
     * they are.
     */
    public static String convertValueFromOracleInterfacePackageFormat(String value, BaseClass baseClass) {
        if (value == null) {
            return "";
        }

        if (baseClass == null) {
            return value;
        }

        switch (baseClass) {
            case DATE:
                return Utils.formatDateIpkgToNovo(value);
            case NSTRING:
            case NMEMO:
                return Nvarchar2Utils.decodeNationalString(value);
            case STRING:
            case MEMO:
                return GlobalSettings.get().getNlsDoubleConversion().decode(value);
            default:
                return value;
        }
    }
}
