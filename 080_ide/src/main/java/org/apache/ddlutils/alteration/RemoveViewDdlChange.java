package org.apache.ddlutils.alteration;

import org.apache.ddlutils.model.Database;
import org.apache.ddlutils.model.Table;
import org.apache.ddlutils.model.ViewDdl;

/**
 * Drops a view; its DDL is the drop statement. Views stand outside the table model, so applying the
 * change to a model changes nothing there.
 */
public class RemoveViewDdlChange extends TableChangeImplBase {

    private final ViewDdl newViewDdl;

    public RemoveViewDdlChange(Table table, String viewName) {
        super(table);
        this.newViewDdl = new ViewDdl(viewName, "drop view if exists " + viewName + ";");
    }

    public ViewDdl getNewViewDdl() {
        return newViewDdl;
    }

    @Override
    public void apply(Database database, boolean caseSensitive) {
        // views are not part of the table model
    }
}
