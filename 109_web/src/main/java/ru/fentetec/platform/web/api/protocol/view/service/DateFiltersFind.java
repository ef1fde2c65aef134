/*
 * Lists every DateFilter in a UserFilter tree through the BaseFiltersFind traversal, reading each
 * AND and OR node's date filter list; a null UserFilter or null node list adds nothing to the
 * result.
 */
package ru.fentetec.platform.web.api.protocol.view.service;

import java.util.List;

import ru.fentetec.platform.web.api.protocol.view.filter.AND;
import ru.fentetec.platform.web.api.protocol.view.filter.DateFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.OR;
import ru.fentetec.platform.web.api.protocol.view.filter.UserFilter;

public class DateFiltersFind extends BaseFiltersFind<DateFilter> {
	public DateFiltersFind(UserFilter userFilter) {
		super(userFilter);
	}

	@Override
	protected List<DateFilter> getAndFilters(AND and) {
		return and.getDateFilters();
	}

	@Override
	protected List<DateFilter> getOrFilters(OR or) {
		return or.getDateFilters();
	}
}
