/*
 * Describes a request to read view data. It names the view and its class, resolves the IDataView
 * that builds the query, and returns the column description to use, given a default one.
 */
package ru.fentetec.platform.web.api.protocol.view;

import ru.fentetec.platform.core.container.ViewDataColumnsDescription;
import ru.fentetec.platform.web.api.protocol.view.service.IDataView;

public interface IViewDataCommand {
    public String getViewShortName();
    public IDataView getDataView(String shortName, String classID) throws ClassNotFoundException;
    public String getClassID();
    public boolean isAllowTimestampMilliseconds();
    public ViewDataColumnsDescription getViewDataColumnsDescription(ViewDataColumnsDescription defaultDescription);
}
