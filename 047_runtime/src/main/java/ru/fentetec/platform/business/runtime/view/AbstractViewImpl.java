/*
 * Turns rows read by a query into rows of a view in which some columns are computed from other
 * columns of the same row. Subclasses fill the column lists and supply values through
 * getColumnValue. transformRow copies plain columns by position, calculates the rest, and
 * sometimes also writes a display value into a companion column. Any entry in paramsColumns
 * switches this rewriting on, and the column list and order-by checks follow the same switch.
 */
package ru.fentetec.platform.business.runtime.view;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import ru.fentetec.platform.business.runtime.core.lib;
import ru.fentetec.platform.business.runtime.type.BaseRef;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public abstract class AbstractViewImpl implements IView {

    /**
     * Columns of the view in output order; they set the length and order of each transformed row.
     */
    protected final List<String> resultColumns = new ArrayList<>();
    protected final List<String> queryColumns = new ArrayList<>();
    /**
     * Maps a calculated column alias to the positions, in the query row, of the values it is
     * computed from.
     */
    protected final Map<String, List<Integer>> paramsColumns = new HashMap<>();
    protected final List<String> calculatedRefs = new ArrayList<>();
    protected final Map<String, String> calculatedColls = new HashMap<>();

    @Override
    public Object[] transformRow(Object[] currentRow) {
        if(!isCalculateColumnsPresence()) {
            return currentRow;
        }
        Object[] calculatedRow = new Object[resultColumns.size()];

        int i = 0;
        for (String alias : resultColumns) {
            Object obj = null;
            if (queryColumns.contains(alias)) {
                obj = currentRow[queryColumns.indexOf(alias)];
            } else if (paramsColumns.containsKey(alias)) {
                obj = calculateColumnValue(currentRow, calculatedRow, alias);
            }
            // A null value leaves the slot as it is, so a marker already written into this column
            // by an earlier calculated column is not erased.
            if (obj != null) {
                calculatedRow[i] = obj;
            }
            i++;
        }
        return calculatedRow;
    }

    @Override
    public String getColumnsList() {
        if(!(isCalculateColumnsPresence() && !queryColumns.isEmpty())) {
            return null;
        }
        return String.join(", ", queryColumns);
    }

    @Override
    public boolean canUseOrderBy(String orderBy) {
        if(orderBy == null) {
            return false;
        }
        // When rows are not rewritten, any ordering is passed through.
        if(!(isCalculateColumnsPresence() && !queryColumns.isEmpty())) {
            return true;
        }
        // Each term's first word is taken as its column, e.g. "A desc, B" gives A and B; all of
        // them must be query columns.
        final List<String> orderedColumns = Arrays.asList(orderBy.split(",")).stream()
            .map(s -> s.trim().split(" ")[0]).collect(Collectors.toList());

        return orderedColumns.stream().allMatch(queryColumns::contains);
    }

    protected Object getColumnValue(String alias, Object[] params) {
        return null;
    }

    private Object[] getParams(String alias, Object[] currentRow) {
        List<Integer> paramPos = paramsColumns.get(alias);
        Object[] params = new Object[paramPos.size()];
        AtomicInteger cnt = new AtomicInteger(0);
        // Values are collected in the listed order, e.g. positions [2, 0] give {row[2], row[0]}.
        paramPos.forEach(position -> {
            int idx = cnt.getAndIncrement();
            params[idx] = currentRow[paramPos.get(idx)];
        });
        return params;
    }

    @Override
    public Object getValue(String alias, Object[] params) {
        return getColumnValue(alias, params);
    }

    @Override
    public boolean isCalculateColumnsPresence() {
        return !paramsColumns.isEmpty();
    }

    private Object calculateColumnValue(Object[] currentRow, Object[] calculatedRow, String alias) {
        Object obj = getColumnValue(alias, getParams(alias, currentRow));
        // The companion column is named by replacing "REF" with "C_", e.g. "REFOWNER" pairs with
        // "C_OWNER"; it gets a value only if it is among the result columns.
        String commonColumnAlias = alias.replace("REF", "C_");
        if (calculatedRefs.contains(alias) && resultColumns.contains(commonColumnAlias)) {
            if (obj instanceof BaseRef) {
                obj = ((BaseRef) obj).getId();
                String value;
                // An id that is null, or a Number whose isNull_booleanValue is true, gives an
                // empty string; any other id gives a fixed marker.
                if (obj instanceof Number && ((Number) obj).isNull_booleanValue()) {
                    value = "";
                } else {
                    value = obj == null ? "" : "(***)";
                }
                calculatedRow[resultColumns.indexOf(commonColumnAlias)] = value;
            } else if (obj instanceof Varchar2) {
                calculatedRow[resultColumns.indexOf(commonColumnAlias)] = obj.toString();
            }
        } else if (calculatedColls.containsKey(alias) && obj instanceof Number && resultColumns.contains(commonColumnAlias)) {
            Number cnt = new Number(1);
            // cnt starts at 1 and is passed to lib.counter with the value and the configured name;
            // the companion marker depends on whether cnt is positive afterwards.
            lib.counter((Number) obj, new Varchar2(calculatedColls.get(alias)), cnt);
            calculatedRow[resultColumns.indexOf(commonColumnAlias)] = (cnt.getIntValue() > 0) ? ("{***}") : ("{...}");
        }
        return obj;
    }

    @Override
    public boolean isCalculatedColumn(String columnName) {
        return paramsColumns.containsKey(columnName);
    }

    @Override
    public String getParamAliases(String columnName) {
        if (!isCalculatedColumn(columnName)) {
            return columnName;
        }
        List<Integer> indexes = paramsColumns.get(columnName);
        if (indexes.isEmpty()) {
            return columnName;
        }
        // Indexes are mapped back to query column names, e.g. [0, 2] over columns A, B, C gives
        // "A,C".
        return indexes.stream()
                .map(queryColumns::get)
                .collect(Collectors.joining(","));
    }
}
