/*
 * Adapts view metadata to a Core1DataView when the database is a Core1Database. test picks this
 * service, and getDataView builds the view from the owner class id and a short name.
 */
package ru.fentetec.platform.core1;

import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.dao.Database;
import ru.fentetec.platform.view.IDataView;
import ru.fentetec.platform.view.service.DataViewService;

public class Core1DataViewService extends DataViewService.AbstractDataViewService {
	@Override
	public boolean test(Database db) {
		return db instanceof Core1Database;
	}

	public IDataView getDataView(MetaView view) throws ClassNotFoundException {
		String viewClassId = view.getOwnerClass().getId();
		// A view that has a source view takes that source view's short name instead of its own.
		String viewShortName = view.getSourceView() != null ? view.getSourceView().getShortName() : view.getShortName();
		return new Core1DataView(viewClassId, viewShortName);
	}
}
