/*
 * Restricts view data to a single object by putting an ObjectFilter with the stored ID on the
 * ViewDataCommand.
 */
package ru.fentetec.platform.web.ui.views;

import ru.fentetec.platform.web.api.protocol.view.ViewDataCommand;
import ru.fentetec.platform.web.api.protocol.view.filter.ObjectFilter;
import ru.fentetec.platform.web.ui.api.protocol.view.IViewFilterComposer;
import ru.fentetec.platform.web.ui.utilities.Utilities;

/**
 * Filters a view by the ID of one object.
 */
public class ViewObjectFilterComposer implements IViewFilterComposer {
    private String objectID;

    public ViewObjectFilterComposer(String objectID) {
        super();
        this.objectID = Utilities.copyStringNULLSafety(objectID);
    }

    @Override
    public void compose(ViewDataCommand command) {
        // Each call builds a new ObjectFilter, so one composer can fill several commands without
        // them sharing a filter instance.
        ObjectFilter filter = new ObjectFilter();
        filter.setObjectId(objectID);
        command.setObjectFilter(filter);
    }
}
