/*
 * Opens an SQL cursor on the connection of the given DAO or, when none is passed, the current
 * operation context, and passes nested-table parameters to its prepared statement.
 */
package ru.fentetec.platform.business.runtime.type;

import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;

public class Cursor extends SqlCursor {

    public Cursor() {
        this(null);
    }

    public Cursor(DAO dao) {
        super(dao == null ? OperationContext.get().getCurrentConnection() : dao.getCurrentConnection());
    }

    public void setTable(String sqlTypeName, int columnIndex, NestedTable<?, ?> x) {
        x.setTable(sqlTypeName, ps, columnIndex);
    }
}
