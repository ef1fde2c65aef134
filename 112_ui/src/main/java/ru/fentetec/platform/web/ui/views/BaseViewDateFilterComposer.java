/*
 * Base for filters that restrict view data by one date column. compose does nothing when no column
 * was given; otherwise the subclass's isEmptyDate picks the branch. When a date is present, the
 * subclass fills a list of DateFilter entries through createAndAddDateFilter, and these are ANDed
 * into a user filter. When no date is present, the subclass returns an SQL clause built with the
 * chunk and max-date helpers, and it is set as an additional filter.
 */
package ru.fentetec.platform.web.ui.views;

import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.web.api.protocol.view.ViewDataCommand;
import ru.fentetec.platform.web.api.protocol.view.filter.AND;
import ru.fentetec.platform.web.api.protocol.view.filter.AdditionalFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.DateFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.UserFilter;
import ru.fentetec.platform.web.ui.api.protocol.view.IViewFilterComposer;
import ru.fentetec.platform.web.ui.utilities.Utilities;

public abstract class BaseViewDateFilterComposer implements IViewFilterComposer {
    private static final String DATE_FILTER_FORMAT = "DD/MM/YYYY";
    private String dateColumn;

    protected BaseViewDateFilterComposer(String dateColumn) {
        super();
        // A null column becomes "", which compose treats as "apply no filter".
        this.dateColumn = Utilities.copyStringNULLSafety(dateColumn);
    }

    protected abstract boolean isEmptyDate();
    protected abstract void composeDateFilters(List<DateFilter> dateFilters);
    protected abstract String composeAdditionalFilterClause(String viewShortName);

    @Override
    public void compose(ViewDataCommand command) {
        if (dateColumn.isEmpty()) {
            return;
        }

        if (isEmptyDate()) {
            //вариант, когда дата не заполнена (равна NULL) - условие строится по данным самого представления
            AdditionalFilter filter = new AdditionalFilter();
            filter.setClause(composeAdditionalFilterClause(command.getViewShortName()));
            command.setAdditionalFilter(filter);
        } else {
            //основной вариант, когда дата заполнена
            List<DateFilter> dateFilters = new ArrayList<DateFilter>();
            composeDateFilters(dateFilters);

            AND andClause = new AND();
            andClause.setDateFilters(dateFilters);

            UserFilter filter = new UserFilter();
            filter.setAnd(andClause);

            command.setUserFilter(filter);
        }
    }

    protected void createAndAddDateFilter(List<DateFilter> dateFilters, String operator, String date) {
        DateFilter dateFilter = new DateFilter();
        dateFilter.setColumnName(dateColumn);
        dateFilter.setOperator(operator);
        dateFilter.setValue(date);
        // Every date value is sent with the same DD/MM/YYYY pattern, so values passed in must be
        // written in that form.
        dateFilter.setFormat(DATE_FILTER_FORMAT);
        dateFilters.add(dateFilter);
    }

    protected String composeAdditionalFilterClauseChunck(String operator, String clause) {
        // For column DOC_DATE, operator "<=" and clause X, this yields DOC_DATE <= (X).
        return dateColumn + " " + operator + " (" + clause + ")";
    }

    protected String composeSelectMaxDateClause(String viewShortName) {
        // For DOC_DATE and view short name ORDERS, this gives SELECT MAX(DOC_DATE) FROM
        // $$$.ORDERS, with the $$$. prefix kept literally in the text.
        return "SELECT MAX(" + dateColumn + ") FROM $$$." + viewShortName;
    }
}
