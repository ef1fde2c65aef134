/*
 * Read-only lookup contract for favorites and their filter rows. One implementation is found
 * through ServiceUtils.lookup when the interface is first initialized, and getInstance shares it
 * with every caller.
 */
package ru.fentetec.platform.view.favorites.service;

import java.util.List;

import ru.fentetec.platform.core.container.orm.metamodel.MetaFavorite;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.view.favorites.dao.model.MetaFavoriteFilter;

public interface FavoriteDataAccess {

	static final FavoriteDataAccess INSTANCE = ServiceUtils.lookup(FavoriteDataAccess.class);

	static FavoriteDataAccess getInstance() {
		return INSTANCE;
	}

	List<MetaFavorite> getFavoritesByUserName(final String userName);
	/**
	 * Runs the same query against a DAO the caller chooses.
	 */
	List<MetaFavorite> getFavoritesByUserName(final DAO dao, final String userName);

	List<MetaFavorite> getFavoriteChildrensById(final String fvrId);

	List<MetaFavoriteFilter> getFavoriteFiltersByFavoriteId(final String fvrId);

	MetaFavorite getFavoriteById(final String id);

}
