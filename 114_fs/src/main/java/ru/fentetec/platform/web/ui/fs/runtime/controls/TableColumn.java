/*
 * A stylized table column of type TABLE_COLUMN that adds a MULTILINE property, created with the
 * column as its owner at construction.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.MULTILINEProperty;

public class TableColumn extends BaseStylizedTableColumn {

    public static final String TYPE = "TABLE_COLUMN";

    private MULTILINEProperty multiline = new MULTILINEProperty(this);

    @Override
    public String getType() {
        return TYPE;
    }

}
