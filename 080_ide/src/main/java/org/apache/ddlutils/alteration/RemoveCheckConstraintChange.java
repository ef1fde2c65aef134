/*
 * Records a check constraint to drop from a table. Applying it removes the constraint with the
 * same name from the matching table in a target model.
 */
package org.apache.ddlutils.alteration;

import org.apache.ddlutils.model.CheckConstraint;
import org.apache.ddlutils.model.Database;
import org.apache.ddlutils.model.DbiModel;
import org.apache.ddlutils.model.Table;

/**
 * Drops a check constraint of a table.
 */
public class RemoveCheckConstraintChange extends TableChangeImplBase {

    private final CheckConstraint checkConstraint;

    public RemoveCheckConstraintChange(Table table, CheckConstraint checkConstraint) {
        super(table);
        this.checkConstraint = checkConstraint;
    }

    public CheckConstraint getCheckConstraint() {
        return checkConstraint;
    }

    @Override
    public void apply(Database database, boolean caseSensitive) {
        Table table = database.findTable(getChangedTable().getName(), caseSensitive);
        // The constraint is matched by name rather than by object, so a constraint taken from
        // another model still removes its counterpart in a cloned target.
        DbiModel.getCheckConstraints(table).remove(DbiModel.findCheckConstraint(table, checkConstraint.getName()));
    }
}
