/*
 * Reports whether a column, matched by alias within the view that a favorite's criterion id points
 * to, is flagged nvarchar2. The string overload loads the favorite by id and delegates to the
 * object overload.
 */
package ru.fentetec.platform.view.favorites.utils;

import java.util.List;

import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaFavorite;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;
import ru.fentetec.platform.view.favorites.service.FavoriteDataAccess;

public class FavoriteNvarchar2Utils {

	public static boolean isNvarchar2(MetaFavorite f, String alias) {
		List<MetaViewColumn> viewColumns = MetamodelDataAccess.getInstance().getViewById(f.getCriterionId()).getColumns();
		for (MetaViewColumn r : viewColumns) {
			// The first column whose alias equals the argument exactly (case-sensitive) decides
			// the result.
			if (r.getAlias().equals(alias)) {
				return r.isNvarchar2();
			}
		}
		// An alias that matches no column of the view gives false rather than an error.
		return false;
	}

	public static boolean isNvarchar2(String favoriteId, String alias) {
		MetaFavorite f = FavoriteDataAccess.getInstance().getFavoriteById(favoriteId);
		return isNvarchar2(f, alias);
	}

}
