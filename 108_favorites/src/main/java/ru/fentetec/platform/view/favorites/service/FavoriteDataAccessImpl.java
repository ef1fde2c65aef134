/*
 * Implements the favorite lookups as HQL queries through FavoriteDAO, binding each argument as a
 * named parameter instead of placing it in the query text.
 */
package ru.fentetec.platform.view.favorites.service;

import java.util.List;

import ru.fentetec.platform.core.container.orm.metamodel.MetaFavorite;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.view.favorites.dao.FavoriteDAO;
import ru.fentetec.platform.view.favorites.dao.model.MetaFavoriteFilter;

public class FavoriteDataAccessImpl implements FavoriteDataAccess {

	@Override
	public List<MetaFavorite> getFavoritesByUserName(final String userName) {
		// Delegates to the overload below, using the shared favorites DAO.
		return getFavoritesByUserName(FavoriteDAO.get(), userName);
	}

	@Override
	public List<MetaFavorite> getFavoritesByUserName(final DAO dao, final String userName) {
		return dao.<MetaFavorite>createQuery("FROM MetaFavorite WHERE userName = :name")
			.setParameter("name", userName)
			.list();
	}

	@Override
	public List<MetaFavorite> getFavoriteChildrensById(final String fvrId) {
		return FavoriteDAO.get().<MetaFavorite>createQuery("FROM MetaFavorite WHERE parentId = :fvrId")
			.setParameter("fvrId", fvrId)
			.list();
	}

	@Override
	public List<MetaFavoriteFilter> getFavoriteFiltersByFavoriteId(final String fvrId) {
		// Matches on the owner favorite's id through the ownerFavorite association.
		return FavoriteDAO.get().<MetaFavoriteFilter>createQuery("FROM MetaFavoriteFilter WHERE ownerFavorite.id = :fvrId")
			.setParameter("fvrId", fvrId)
			.list();
	}

	@Override
	public MetaFavorite getFavoriteById(final String id) {
		List<MetaFavorite> favorites = FavoriteDAO.get().<MetaFavorite>createQuery("FROM MetaFavorite WHERE id = :id")
			.setParameter("id", id)
			.list();
		// An unknown id yields null rather than an exception, so callers test for null. If several
		// rows matched, the first in list order would be returned.
		if (favorites.isEmpty()) {
			return null;
		}
		return favorites.get(0);
	}

}
