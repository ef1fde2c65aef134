package ru.fentetec.platform.web.ui.views;

import java.util.List;

import ru.fentetec.platform.web.api.protocol.view.filter.DateFilter;
import ru.fentetec.platform.web.ui.utilities.Utilities;

/**
 * Date filter for a range: both the begin date and the end date must be set for the user filter to
 * be used.
 */
public class IntervalViewDateFilterComposer extends ViewDateFilterComposer {
    private String dateBegin;

    public IntervalViewDateFilterComposer(String dateColumn, String date, String dateBegin) {
        super(dateColumn, date);
        this.dateBegin = Utilities.copyStringNULLSafety(dateBegin);
    }

    /**
     * If either date is empty, the range is taken from the view's own data instead.
     */
    @Override
    protected boolean isEmptyDate() {
        //отличается наличием собственной даты начала
        return super.isEmptyDate() || dateBegin.isEmpty();
    }

    @Override
    protected void composeDateFilters(List<DateFilter> dateFilters) {
        //в случае интервальной даты нужно добавить и дату начала - она добавляется первой
        createAndAddDateFilter(dateFilters, ">=", dateBegin);
        //затем добавляется дата окончания
        composeDateFilter(dateFilters, "<=");
    }

    /**
     * For column D and view V: "(D >= (ADD_MONTHS((SELECT MAX(D) FROM $$$.V), -1))) AND (D <=
     * (SELECT MAX(D) FROM $$$.V))", that is, one month up to the latest date.
     */
    @Override
    protected String composeAdditionalFilterClause(String viewShortName) {
        //интервалом здесь считается месяц до максимальной даты в представлении
        return "(" + composeAdditionalFilterClauseChunck(">=", "ADD_MONTHS((" + composeSelectMaxDateClause(viewShortName)
                + "), -1)") + ") AND (" + composeAdditionalFilterClauseChunck("<=",
                composeSelectMaxDateClause(viewShortName)) + ")";
    }
}
