/*
 * Keeps the favorites session factory in a package-level static field that FavoriteDAO reads
 * directly. It supplies the AbstractSessionFactoryHolder hooks: the database unit taken from
 * FavoriteDAO, and the two favorite mapping files to load.
 */
package ru.fentetec.platform.view.favorites.dao;

import ru.fentetec.platform.core.dao.AbstractSessionFactoryHolder;
import ru.fentetec.platform.core.dao.DatabaseUnit;
import ru.fentetec.platform.hibernate.SessionFactory;

public class FavoriteSessionFactoryHolder extends AbstractSessionFactoryHolder {

	static SessionFactory sessionFactory;

	@Override
	protected SessionFactory getSessionFactory() {
		return sessionFactory;
	}

	@Override
	protected void setSessionFactory(SessionFactory sf) {
		sessionFactory = sf;
	}

	@Override
	protected DatabaseUnit getDatabaseUnit() {
		FavoriteDAO dao = FavoriteDAO.get();
		// Yields null when FavoriteDAO has produced no instance.
		return dao == null ? null : dao.getDatabaseUnit();
	}

	@Override
	protected void doBuildSessionFactory(Configuration configuration) {
		try {
			configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaFavorite.hbm.xml");
			configuration.loadMappingResource("ru/fentetec/platform/view/favorites/orm/MetaFavoriteFilter.hbm.xml");
		} catch (Exception e) {
			// A failure to load either mapping is rethrown as an unchecked exception, keeping the
			// cause.
			throw new IllegalStateException("Failed to load mapping resources", e);
		}
	}

}
