package org.apache.ddlutils.alteration;

import org.apache.ddlutils.model.Database;
import org.apache.ddlutils.model.Table;
import org.apache.ddlutils.model.ViewDdl;

/**
 * Creates (or replaces) a view. Views stand outside the table model, so applying the change to a
 * model changes nothing there.
 */
public class AddViewDdlChange extends TableChangeImplBase {

    private final ViewDdl newViewDdl;

    /**
     * A view read from the database: its name and the query of its definition.
     */
    public AddViewDdlChange(String viewName, String definition) {
        this(null, new ViewDdl(viewName, "create or replace view " + viewName + " as\r\n" + definition));
    }

    public AddViewDdlChange(Table table, ViewDdl newViewDdl) {
        super(table);
        this.newViewDdl = newViewDdl;
    }

    public ViewDdl getNewViewDdl() {
        return newViewDdl;
    }

    @Override
    public void apply(Database database, boolean caseSensitive) {
        // views are not part of the table model
    }
}
