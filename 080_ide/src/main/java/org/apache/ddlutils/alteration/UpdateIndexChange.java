package org.apache.ddlutils.alteration;

import org.apache.ddlutils.model.Database;
import org.apache.ddlutils.model.DbiModel;
import org.apache.ddlutils.model.Index;
import org.apache.ddlutils.model.Table;

/**
 * An index that stands in both models under one name but differs: it is dropped and created anew.
 */
public class UpdateIndexChange extends TableChangeImplBase {

    private final Index index;

    public UpdateIndexChange(Table table, Index index) {
        super(table);
        this.index = index;
    }

    public Index getIndex() {
        return index;
    }

    /** The class id of the index's table. */
    public String getClassId() {
        return DbiModel.getClassId(getChangedTable());
    }

    @Override
    public void apply(Database database, boolean caseSensitive) {
        Table table = database.findTable(getChangedTable().getName(), caseSensitive);
        table.removeIndex(table.findIndex(index.getName(), caseSensitive));
        table.addIndex(index);
    }
}
