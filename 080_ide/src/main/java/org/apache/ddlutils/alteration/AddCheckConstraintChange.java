/*
 * Records a check constraint to add to a table. Applying it attaches the constraint to the
 * same-named table in a target model, while PlatformUtils writes its SQL directly.
 */
package org.apache.ddlutils.alteration;

import org.apache.ddlutils.model.CheckConstraint;
import org.apache.ddlutils.model.Database;
import org.apache.ddlutils.model.DbiModel;
import org.apache.ddlutils.model.Table;

/**
 * Adds a check constraint to a table.
 */
public class AddCheckConstraintChange extends TableChangeImplBase {

    private final CheckConstraint checkConstraint;

    public AddCheckConstraintChange(Table table, CheckConstraint checkConstraint) {
        super(table);
        this.checkConstraint = checkConstraint;
    }

    public CheckConstraint getCheckConstraint() {
        return checkConstraint;
    }

    @Override
    public void apply(Database database, boolean caseSensitive) {
        // The table is looked up by name in the target model, not taken from the change, so it
        // must exist there. The constraint is attached through DbiModel.
        DbiModel.addCheckConstraint(database.findTable(getChangedTable().getName(), caseSensitive), checkConstraint);
    }
}
