/*
 * Serves the read side of a favorite's saved criteria to the web API. Each call loads the favorite
 * by id and returns an empty result when it is missing or not accessible to the caller. Otherwise
 * it loads every filter row of the favorite and keeps one index band: columns at -2 and below, the
 * text filter at -1, and value filters at 0 and up. Example: rows indexed -3, -2, -1, 0 and 2 give
 * columns {-3, -2}, the -1 clause, and filters {0, 2}. Subclasses supply the rest of
 * FavoriteWebApi.
 */
package ru.fentetec.platform.view.favorites.service;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.orm.metamodel.MetaFavorite;
import ru.fentetec.platform.core.container.orm.metamodel.Nvarchar2Utils;
import ru.fentetec.platform.view.favorites.dao.model.MetaFavoriteFilter;
import ru.fentetec.platform.view.favorites.utils.FavoriteNvarchar2Utils;
import ru.fentetec.platform.view.favorites.utils.MetaFavoriteSecurity;
import ru.fentetec.platform.web.api.FavoriteWebApi;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewColumn;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewColumnsCommand;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewColumnsResult;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewFilter;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewFilterCommand;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewFilterResult;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewTextFilterCommand;
import ru.fentetec.platform.web.api.protocol.user.UserMenuViewTextFilterResult;

public abstract class AbstractFavoriteApi implements FavoriteWebApi {

	@Override
	public UserMenuViewColumnsResult userMenuViewColumnsGet(UserMenuViewColumnsCommand request)
			throws ApplicationException, SQLException {
		// отдаем данные без инициализации
		ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);

		UserMenuViewColumnsResult result = new UserMenuViewColumnsResult();
		MetaFavorite f = FavoriteDataAccess.getInstance().getFavoriteById(request.getItemID());
		if (f != null && MetaFavoriteSecurity.getInstance().checkFavoriteAccessible(f)) {
			for (MetaFavoriteFilter ff : getFilters(f)) {
				// Only properties is carried into each column entry. The list is then sorted by
				// UserMenuViewColumn's own ordering, not by database order.
				if (ff.getIndex() <= -2) {
					result.getItems().add(new UserMenuViewColumn(ff.getIndex(), ff.getProperties()));
				}
			}
			if (result.getItems().size() > 0) {
				Collections.<UserMenuViewColumn>sort(result.getItems());
			}
		}
		return result;
	}

	@Override
	public UserMenuViewTextFilterResult userMenuViewTextFilterGet(UserMenuViewTextFilterCommand request)
			throws ApplicationException, SQLException {
		// отдаем данные без инициализации
		ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);

		UserMenuViewTextFilterResult result = new UserMenuViewTextFilterResult();
		MetaFavorite f = FavoriteDataAccess.getInstance().getFavoriteById(request.getItemID());
		if (f != null && MetaFavoriteSecurity.getInstance().checkFavoriteAccessible(f)) {
			for (MetaFavoriteFilter ff : getFilters(f)) {
				// Only the first row with index -1 is used; later ones are ignored.
				if (ff.getIndex() == -1) {
					result.setClause(ff.getSystName());
					break;
				}
			}
		}
		return result;
	}

	@Override
	public UserMenuViewFilterResult userMenuViewFilterGet(UserMenuViewFilterCommand request)
			throws ApplicationException, SQLException {
		// отдаем данные без инициализации
		ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);

		UserMenuViewFilterResult result = new UserMenuViewFilterResult();
		MetaFavorite f = FavoriteDataAccess.getInstance().getFavoriteById(request.getItemID());
		if (f != null && MetaFavoriteSecurity.getInstance().checkFavoriteAccessible(f)) {

			for (MetaFavoriteFilter ff : getFilters(f)) {
				if (ff.getIndex() >= 0) {
					// Whether the column behind this alias is nvarchar2 decides if valueMin and
					// systName are decoded from national form. valueMax is passed through
					// unchanged in both branches.
					boolean nVarchar2 = FavoriteNvarchar2Utils.isNvarchar2(f, ff.getAlias());
					UserMenuViewFilter filter = nVarchar2
							? new UserMenuViewFilter(ff.getIndex(), ff.getAlias(), ff.getCondMin(),
							Nvarchar2Utils.decodeNationalString(ff.getValueMin()),
							ff.getCondMax(), ff.getValueMax(), Nvarchar2Utils.decodeNationalString(ff.getSystName()))
							: new UserMenuViewFilter(ff.getIndex(), ff.getAlias(), ff.getCondMin(), ff.getValueMin(),
									ff.getCondMax(), ff.getValueMax(), ff.getSystName());

					result.getItems().add(filter);
				}
			}
			if (result.getItems().size() > 0) {
				Collections.<UserMenuViewFilter>sort(result.getItems());
			}

		}
		return result;
	}

	/**
	 * Runs a fresh query on each call and returns every filter row of the favorite, whatever its
	 * index.
	 */
	private List<MetaFavoriteFilter> getFilters(MetaFavorite f) {
		return FavoriteDataAccess.getInstance().getFavoriteFiltersByFavoriteId(f.getId());
	}

}
