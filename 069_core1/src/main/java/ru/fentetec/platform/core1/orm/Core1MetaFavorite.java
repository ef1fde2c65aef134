/*
 * Overrides the filter and child getters of a favorite entry. Each runs a named query through the
 * metamodel DAO, keyed by "FID" set to this entry's id, and falls back to the inherited getter
 * when the query returns null.
 */
package ru.fentetec.platform.core1.orm;

import java.util.List;

import ru.fentetec.platform.core.container.dao.DAOUtils;
import ru.fentetec.platform.core.container.orm.metamodel.MetaFavorite;
import ru.fentetec.platform.core.container.orm.metamodel.MetaFavoriteFilter;
import ru.fentetec.platform.core1.dao.MetaModelDAO;

/**
 * DAO-реализация Favorite Core1
 */
public class Core1MetaFavorite extends MetaFavorite {

	private static final long serialVersionUID = -5418693604285306041L;

	@Override
	public List<MetaFavoriteFilter> getFilters() {
		final List<MetaFavoriteFilter> elements = DAOUtils.getElements(MetaModelDAO.get(), "FAVORITE_FILTERS",
				false, new String[]{"FID", id});
		// Only a null result triggers the fallback, so an empty list from the DAO is returned as
		// it is.
		return (elements != null) ? elements : super.getFilters();
	}

	@Override
	public List<MetaFavorite> getChildren() {
		final List<MetaFavorite> elements = DAOUtils.getElements(MetaModelDAO.get(), "FAVORITE_CHILDREN",
				false, new String[]{"FID", id});
		return (elements != null) ? elements : super.getChildren();
	}

}
