/*
 * Collects every filter of one kind from a UserFilter tree of nested AND and OR groups into one
 * flat list. Subclasses supply the two hooks that read that kind from a single AND or OR node,
 * while collectAnds and collectOrs recurse through the tree and call those hooks at each node.
 */
package ru.fentetec.platform.web.api.protocol.view.service;

import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.web.api.protocol.view.filter.AND;
import ru.fentetec.platform.web.api.protocol.view.filter.OR;
import ru.fentetec.platform.web.api.protocol.view.filter.UserFilter;

public abstract class BaseFiltersFind<T> {
    private UserFilter userFilter;

    public BaseFiltersFind(UserFilter userFilter) {
        this.userFilter = userFilter;
    }

    /**
     * A null userFilter yields an empty list; results from the top AND group come before those
     * from the top OR group.
     */
    public List<T> getAll() {
        List<T> baseFilters = new ArrayList<T>();

        if (userFilter != null) {
            baseFilters.addAll(collectAnds(userFilter.getAnd()));
            baseFilters.addAll(collectOrs(userFilter.getOr()));
        }

        return baseFilters;
    }

    /**
     * Depth first: the node's own filters, then each nested AND, then each nested OR. An AND
     * holding filter a, a child AND with b and a child OR with c gives [a, b, c]. Null hook
     * results or child lists are skipped, and filters are not de-duplicated.
     */
    private List<T> collectAnds(AND and) {
        List<T> baseFilters = new ArrayList<T>();
        if (and == null) {
            return baseFilters;
        }

        List<T> andFilters = getAndFilters(and);
        if (andFilters != null) {
            baseFilters.addAll(andFilters);
        }

        if (and.getAnds() != null) {
            for (AND currentAnd : and.getAnds()) {
                baseFilters.addAll(collectAnds(currentAnd));
            }
        }

        if (and.getOrs() != null) {
            for (OR currentOr : and.getOrs()) {
                baseFilters.addAll(collectOrs(currentOr));
            }
        }

        return baseFilters;
    }

    /**
     * Same order and null handling as collectAnds, starting from an OR node.
     */
    private List<T> collectOrs(OR or) {
        List<T> baseFilters = new ArrayList<T>();
        if (or == null) {
            return baseFilters;
        }

        List<T> orFilters = getOrFilters(or);
        if (orFilters != null) {
            baseFilters.addAll(orFilters);
        }

        if (or.getAnds() != null) {
            for (AND currentAnd : or.getAnds()) {
                baseFilters.addAll(collectAnds(currentAnd));
            }
        }

        if (or.getOrs() != null) {
            for (OR currentOr : or.getOrs()) {
                baseFilters.addAll(collectOrs(currentOr));
            }
        }

        return baseFilters;
    }

    protected abstract List<T> getAndFilters(AND and);

    protected abstract List<T> getOrFilters(OR or);
}
