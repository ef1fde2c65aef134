/*
 * Fills in the single-date case for BaseViewDateFilterComposer. With a date, it adds an equality
 * filter on that date. Without one, it adds an extra clause that requires the date column to equal
 * the view's maximum date.
 */
package ru.fentetec.platform.web.ui.views;

import java.util.List;

import ru.fentetec.platform.web.api.protocol.view.filter.DateFilter;
import ru.fentetec.platform.web.ui.utilities.Utilities;

/**
 * Filters a view by one date of its date column; with no date, by the latest date in the view.
 */
public class ViewDateFilterComposer extends BaseViewDateFilterComposer {
    private String date;

    public ViewDateFilterComposer(String dateColumn, String date) {
        super(dateColumn);
        this.date = Utilities.copyStringNULLSafety(date);
    }

    @Override
    protected boolean isEmptyDate() {
        // This calls isEmpty on the stored value directly, so it relies on the null-safe copy in
        // the constructor not yielding null.
        return date.isEmpty();
    }

    @Override
    protected void composeDateFilters(List<DateFilter> dateFilters) {
        composeDateFilter(dateFilters, "=");
    }

    /**
     * Adds one filter comparing the date column with the stored date by the given operator;
     * composeDateFilters passes "=".
     */
    protected void composeDateFilter(List<DateFilter> dateFilters, String operator) {
        createAndAddDateFilter(dateFilters, operator, date);
    }

    @Override
    protected String composeAdditionalFilterClause(String viewShortName) {
        // This serves the no-date case: the column must equal the result of the view's
        // select-max-date clause.
        return composeAdditionalFilterClauseChunck("=", composeSelectMaxDateClause(viewShortName));
    }
}
