/*
 * Collects view rows: it hands out a serializer for each row and takes it back once filled.
 */
package ru.fentetec.platform.web.ui.views;

import ru.fentetec.platform.web.ui.exceptions.UIException;

public interface IDataAggregator {
    IRowItemsSerializer createRowItemsSerializer();
    void addSerializedData(IRowItemsSerializer serializer) throws UIException;
}
