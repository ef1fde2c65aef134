/*
 * Builds the SQL for one view. getSQLClause returns the query text and is given a ViewSqlBindings
 * and the column description. setBindings applies parameters to a Hibernate SQLQuery. transformRow
 * can post-process each result row and returns it unchanged by default.
 */
package ru.fentetec.platform.web.api.protocol.view.service;

import org.hibernate.SQLQuery;

import ru.fentetec.platform.core.container.ViewDataColumnsDescription;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.view.IViewDataCommand;
import ru.fentetec.platform.web.api.protocol.view.ViewSqlBindings;

public interface IDataView {
    String getSQLClause(IViewDataCommand command, ViewSqlBindings bsb, ViewDataColumnsDescription viewDataColumnsDescription) throws ApplicationException;
    void setBindings(SQLQuery query);

    default Object[] transformRow(Object[] row) {
        return row;
    }
}
