/*
 * Gathers every RoundFilter from a UserFilter tree: BaseFiltersFind walks the nested AND and OR
 * groups and calls these hooks at each node to read its round filter list, skipping lists that are
 * null.
 */
package ru.fentetec.platform.web.api.protocol.view.service;

import java.util.List;

import ru.fentetec.platform.web.api.protocol.view.filter.AND;
import ru.fentetec.platform.web.api.protocol.view.filter.OR;
import ru.fentetec.platform.web.api.protocol.view.filter.RoundFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.UserFilter;

public class RoundFiltersFind extends BaseFiltersFind<RoundFilter> {
    public RoundFiltersFind(UserFilter userFilter) {
        super(userFilter);
    }

    @Override
    protected List<RoundFilter> getAndFilters(AND and) {
        return and.getRoundFilters();
    }

    @Override
    protected List<RoundFilter> getOrFilters(OR or) {
        return or.getRoundFilters();
    }
}
