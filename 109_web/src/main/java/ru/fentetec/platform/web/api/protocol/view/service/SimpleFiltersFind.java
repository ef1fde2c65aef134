/*
 * Gathers every SimpleFilter from a UserFilter tree of nested AND and OR groups into one flat
 * list. It walks the tree with its own pair of mutually recursive methods, in the same order as
 * BaseFiltersFind, but reads getSimpleFilters directly instead of through hooks.
 */
package ru.fentetec.platform.web.api.protocol.view.service;

import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.web.api.protocol.view.filter.AND;
import ru.fentetec.platform.web.api.protocol.view.filter.OR;
import ru.fentetec.platform.web.api.protocol.view.filter.SimpleFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.UserFilter;

public class SimpleFiltersFind {
    private UserFilter userFilter;

    public SimpleFiltersFind(UserFilter userFilter) {
        this.userFilter = userFilter;
    }

    /**
     * A null userFilter gives an empty list; the filters under the top AND group come before those
     * under the top OR group.
     */
    public List<SimpleFilter> getAll() {
        List<SimpleFilter> simpleFilters = new ArrayList<SimpleFilter>();

        if (userFilter != null) {
            simpleFilters.addAll(collectAnds(userFilter.getAnd()));
            simpleFilters.addAll(collectOrs(userFilter.getOr()));
        }

        return simpleFilters;
    }

    /**
     * Depth first: this node's simple filters, then those under each child AND, then those under
     * each child OR. An AND with simple filter s1 and a child OR holding s2 returns [s1, s2]. Null
     * lists are skipped and nothing is de-duplicated.
     */
    private List<SimpleFilter> collectAnds(AND and) {
        List<SimpleFilter> simpleFilters = new ArrayList<SimpleFilter>();
        if (and == null) {
            return simpleFilters;
        }

        if (and.getSimpleFilters() != null) {
            simpleFilters.addAll(and.getSimpleFilters());
        }

        if (and.getAnds() != null) {
            for (AND currentAnd : and.getAnds()) {
                simpleFilters.addAll(collectAnds(currentAnd));
            }
        }

        if (and.getOrs() != null) {
            for (OR currentOr : and.getOrs()) {
                simpleFilters.addAll(collectOrs(currentOr));
            }
        }

        return simpleFilters;
    }

    /**
     * Same order and null handling as collectAnds, starting from an OR node.
     */
    private List<SimpleFilter> collectOrs(OR or) {
        List<SimpleFilter> simpleFilters = new ArrayList<SimpleFilter>();
        if (or == null) {
            return simpleFilters;
        }

        if (or.getSimpleFilters() != null) {
            simpleFilters.addAll(or.getSimpleFilters());
        }

        if (or.getAnds() != null) {
            for (AND currentAnd : or.getAnds()) {
                simpleFilters.addAll(collectAnds(currentAnd));
            }
        }

        if (or.getOrs() != null) {
            for (OR currentOr : or.getOrs()) {
                simpleFilters.addAll(collectOrs(currentOr));
            }
        }

        return simpleFilters;
    }
}
