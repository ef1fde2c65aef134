/*
 * Date column of a table; it adds nothing to its stylized base except the DATE_TABLE_COLUMN type.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

/**
 * Элемент интерфейса – Дата (DATE_TABLE_COLUMN)
 */
public class DateTableColumn extends BaseStylizedTableColumn {

    public static final String TYPE = "DATE_TABLE_COLUMN";

    public DateTableColumn() {}

    @Override
    public String getType() {
        return TYPE;
    }
}
