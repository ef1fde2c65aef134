/*
 * Receives one row's cells as pairs of column name and value.
 */
package ru.fentetec.platform.web.ui.views;

public interface IRowItemsSerializer {
    void serialize(String columnName, String value);
}
