/*
 * Adds a collection filter to a view data command. It selects either one collection or, when none
 * is given, only rows that have no collection.
 */
package ru.fentetec.platform.web.ui.views;

import ru.fentetec.platform.web.api.protocol.view.ViewDataCommand;
import ru.fentetec.platform.web.api.protocol.view.filter.CollectionFilter;
import ru.fentetec.platform.web.ui.api.protocol.view.IViewFilterComposer;
import ru.fentetec.platform.web.ui.utilities.Utilities;

public class ViewCollectionFilterComposer implements IViewFilterComposer {
    private String collectionID;

    public ViewCollectionFilterComposer(String collectionID) {
        super();
        this.collectionID = Utilities.copyStringNULLSafety(collectionID);
    }

    @Override
    public void compose(ViewDataCommand command) {
        CollectionFilter filter = new CollectionFilter();
        // Null and empty IDs behave alike here, since the constructor already turned null into "".
        if (collectionID.isEmpty()) {
            //если коллекция не передана - берём данные, где collectionID IS NULL
            filter.setCollectionIDIsNULL(Utilities.TRUE_LOWERCASE);
        } else {
            filter.setCollectionId(collectionID);
        }

        command.setCollectionFilter(filter);
    }
}
