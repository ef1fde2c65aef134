/*
 * Serves PostgreDataView instances for view requests; test returns true for every Database, so
 * this service never declines one. A missing view class surfaces as ClassNotFoundException from
 * getDataView.
 */
package ru.fentetec.platform.postgre.runtime.service;

import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.web.api.protocol.view.service.DataViewService;
import ru.fentetec.platform.web.api.protocol.view.service.IDataView;

public class PostgreDataViewService extends DataViewService.AbstractDataViewService {

    @Override
    public boolean test(Database db) {
        return true;
    }

    public IDataView getDataView(String viewClassId, String viewShortName) throws ClassNotFoundException {
        return new PostgreDataView(viewClassId, viewShortName);
    }
}
