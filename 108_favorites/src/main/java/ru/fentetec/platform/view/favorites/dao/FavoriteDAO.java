/*
 * Supplies one shared DAO for favorites, built once when the class initializes. It binds to a
 * database unit chosen by alias and takes its session factory from FavoriteSessionFactoryHolder's
 * static field, so that field must be set before queries run.
 */
package ru.fentetec.platform.view.favorites.dao;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.dao.DatabaseUnit;
import ru.fentetec.platform.hibernate.SessionFactory;

public class FavoriteDAO extends DAO {

	private static FavoriteDAO instance = createDAO();

	protected FavoriteDAO(DatabaseUnit dbu) {
		super(dbu);
	}

	public static FavoriteDAO get() {
		return instance;
	}

	private static FavoriteDAO createDAO() {
		DatabaseUnit dbu = CDAContainer.get().getDatabaseUnit(readAlias());
		return new FavoriteDAO(dbu);
	}

	private static String readAlias() {
		// The configured alias is used when present. If it is absent and the container has exactly
		// one database unit, that unit's alias is used; otherwise null is passed on.
		String alias = GlobalSettings.get().getContainerSetting("dao.business.database-unit");
		if (alias == null && CDAContainer.get().getDatabaseUnits().size() == 1) {
			alias = CDAContainer.get().getDatabaseUnits().iterator().next().getAlias();
		}

		return alias;
	}

	protected SessionFactory getSessionFactory() {
		return FavoriteSessionFactoryHolder.sessionFactory;
	}

}
