/*
 * Filters render themselves as SQL WHERE fragments, and static helpers append those fragments to a
 * StringBuilder. The helpers pass along a boolean flag that means a fragment has already been
 * appended. The first fragment is prefixed with " WHERE" only when start is true, later fragments
 * get the operator, and each fragment is wrapped in parentheses.
 */
package ru.fentetec.platform.web.api.protocol.view.filter;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import ru.fentetec.platform.core.container.ViewDataColumnsDescription;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;
import ru.fentetec.platform.view.ViewSqlBindings;

public interface ISqlFilter {

    String getSQLClause(ViewSqlBindings bindings,
            ViewDataColumnsDescription viewDataColumnsDescription,
            List<MetaViewColumn> metaViewColumns);

    public static boolean addFilter(StringBuilder sql, ViewSqlBindings bindings, boolean flag,
            ViewDataColumnsDescription viewDataColumnsDescription, List<MetaViewColumn> metaViewColumns, boolean start,
            Operator odd, Collection<?> filters) {
        if (filters == null || filters.isEmpty()) {
            return flag;
        }

        for (Object f : filters) {
            if (!(f instanceof ISqlFilter)) {
                continue;
            }
            // Non-filter elements are skipped. Each filter receives null instead of the
            // metaViewColumns argument.
            flag = addFilter(sql, bindings, flag, viewDataColumnsDescription, null, start, odd, (ISqlFilter) f);
        }

        return flag;
    }

    public static boolean addFilter(StringBuilder sql, ViewSqlBindings bindings, boolean flag,
            ViewDataColumnsDescription viewDataColumnsDescription, List<MetaViewColumn> metaViewColumns, boolean start,
            Operator op, ISqlFilter filter) {
        if (filter == null) {
            return flag;
        }

        // A null or empty fragment returned here leaves both sql and flag unchanged.
        String filterSQL = filter.getSQLClause(bindings, viewDataColumnsDescription, metaViewColumns);

        return addFilter(sql, flag, start, op, filterSQL);
    }

    /**
     * Example: flag false and start true, adding "a=1" gives " WHERE (a=1)". Then adding "b=2"
     * with AND gives " WHERE (a=1) AND (b=2)". With start false, the first fragment is only "
     * (a=1)".
     */
    public static boolean addFilter(StringBuilder sql, boolean flag, boolean start, Operator op, String filterSQL) {

        if (StringUtils.isEmpty(filterSQL)) {
            return flag;
        }

        // add clause start
        if (flag) {
            sql.append(" ");
            // The enum's toString adds the text AND or OR.
            sql.append(op);
        } else if (start) {
            sql.append(" WHERE");
        }
        flag = true;

        // add clause
        sql.append(" (");
        sql.append(filterSQL);
        sql.append(")");

        return flag;
    }

    public static enum Operator {
        AND, OR;
    }

}
