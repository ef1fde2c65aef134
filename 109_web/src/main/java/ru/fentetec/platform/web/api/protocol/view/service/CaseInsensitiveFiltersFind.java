/*
 * Lists every CaseInsensitiveFilter in a UserFilter tree, using the BaseFiltersFind traversal to
 * read each AND and OR node's case-insensitive filter list. A null list is skipped, and a null
 * UserFilter yields an empty list.
 */
package ru.fentetec.platform.web.api.protocol.view.service;

import java.util.List;

import ru.fentetec.platform.web.api.protocol.view.filter.AND;
import ru.fentetec.platform.web.api.protocol.view.filter.CaseInsensitiveFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.OR;
import ru.fentetec.platform.web.api.protocol.view.filter.UserFilter;

public class CaseInsensitiveFiltersFind extends BaseFiltersFind<CaseInsensitiveFilter> {
	public CaseInsensitiveFiltersFind(UserFilter userFilter) {
		super(userFilter);
	}

	@Override
	protected List<CaseInsensitiveFilter> getAndFilters(AND and) {
		return and.getCaseInsensitiveFilters();
	}

	@Override
	protected List<CaseInsensitiveFilter> getOrFilters(OR or) {
		return or.getCaseInsensitiveFilters();
	}
}
