/*
 * Builds extra conditions for a view data request: each listed column must be NULL, and an
 * optional measurer column and indicator column must each equal a given value, or be NULL when
 * that value is empty. compose gathers the resulting simple filters in that order (NULL columns,
 * measurer, indicator), joins them under one AND clause wrapped in a UserFilter, and sets it on
 * the command. The three inputs are fixed at construction, so one composer yields the same filter
 * for every command it is given.
 */
package ru.fentetec.platform.web.ui.dvs.views;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ru.fentetec.platform.web.api.protocol.view.ViewDataCommand;
import ru.fentetec.platform.web.api.protocol.view.filter.AND;
import ru.fentetec.platform.web.api.protocol.view.filter.SimpleFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.UserFilter;
import ru.fentetec.platform.web.ui.api.protocol.view.IViewFilterComposer;
import ru.fentetec.platform.web.ui.utilities.Utilities;

// Композиция дополнительных фильтров (IS NULL / равенство значению) для запроса данных представления
public class ViewScaleFilterComposer implements IViewFilterComposer {
    private List<String>  isNULLColumns;
    private ColumnFilter measurerFilter;
    private ColumnFilter indicatorFilter;

    /**
     * Optional condition on one column: with no column it contributes nothing, with no value it
     * tests for NULL, otherwise for equality.
     */
    public static class ColumnFilter {
        private String column;
        private String value;

        public ColumnFilter(String columnName, String columnValue) {
            column  = Utilities.copyStringNULLSafety(columnName);
            value   = Utilities.copyStringNULLSafety(columnValue);
        }

        public void addFilter(List<SimpleFilter> filters) {
            SimpleFilter filter;

            if(column.isEmpty()) {
                return;                         // Колонка не задана - фильтр не добавляется
            }

            // For example, column "region" with value "North" gives region = North, while column
            // "region" with an empty value gives region IS NULL.
            if(value.isEmpty()) {
                filter  = createIsNULLFilter(column);
            } else {
                filter  = createEqualFilter();
            }

            filters.add(filter);
        }

        private SimpleFilter createEqualFilter() {
            SimpleFilter    equalFilter;

            equalFilter = createSimpleFilter(column);
            equalFilter.setOperator("=");
            equalFilter.setValue(value);

            return equalFilter;
        }
    }

    public ViewScaleFilterComposer(List<String> isNULLColumns, ColumnFilter measurerFilter, ColumnFilter indicatorFilter) {
        this.isNULLColumns  = isNULLColumns;
        this.measurerFilter = measurerFilter;
        this.indicatorFilter= indicatorFilter;
    }

    public void compose(ViewDataCommand command) {
        List<SimpleFilter>  filters;
        Iterator<String>    itIsNULLColumns;

        filters             = new ArrayList<>();

        // A null list is skipped as a whole, and null or empty column names inside it are skipped
        // one by one.
        if(isNULLColumns != null) {
            itIsNULLColumns = isNULLColumns.iterator();

            while(itIsNULLColumns.hasNext()) {
                String  isNULLColumn;

                isNULLColumn = itIsNULLColumns.next();
                if((isNULLColumn != null) && !isNULLColumn.isEmpty()) {
                    filters.add(createIsNULLFilter(isNULLColumn));
                }
            }
        }

        if(measurerFilter != null) {
            measurerFilter.addFilter(filters);
        }

        if(indicatorFilter != null) {
            indicatorFilter.addFilter(filters);
        }

        // With no conditions collected, setUserFilter is not called, so the command stays as it
        // was instead of getting an empty AND clause.
        if(filters.isEmpty()) {
            return;
        }

        AND              andClause      = new AND();
        andClause.setSimpleFilters(filters);

        UserFilter       userFilter     = new UserFilter();
        userFilter.setAnd(andClause);

        command.setUserFilter(userFilter);
    }

    private static SimpleFilter createSimpleFilter(String columnName) {
        SimpleFilter        filter;

        filter  = new SimpleFilter();
        filter.setColumnName(columnName);

        return filter;
    }

    /**
     * Sets only the column and operator; no value is attached to this comparison.
     */
    private static SimpleFilter createIsNULLFilter(String columnName) {
        SimpleFilter    isNULLFilter;

        isNULLFilter    = createSimpleFilter(columnName);
        isNULLFilter.setOperator("IS NULL");

        return isNULLFilter;
    }
}
