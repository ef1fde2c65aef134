/*
 * Provides one shared DAO for the security database unit, created when the class loads and
 * returned by get(). The unit alias comes from the container setting dao.security.database-unit.
 * When that setting is absent, it falls back to the only configured unit if exactly one exists.
 * Sessions come from SystemSessionFactoryHolder.
 */
package ru.fentetec.platform.core1.dao;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.dao.DatabaseUnit;
import ru.fentetec.platform.hibernate.SessionFactory;

public class SecurityDAO extends DAO
{
	private static SecurityDAO instance = new SecurityDAO();

	public static SecurityDAO get()
	{
		return instance;
	}

	protected SecurityDAO()
	{
		// readAlias is static because it must run before the superclass constructor, when no
		// instance state exists yet.
		super(CDAContainer.get().getDatabaseUnit(readAlias()));
	}
	
	private static String readAlias() {
		String alias = GlobalSettings.get().getContainerSetting("dao.security.database-unit");
		// With a single configured database unit, it is used by default
		if(alias == null && CDAContainer.get().getDatabaseUnits().size() == 1)
			alias = CDAContainer.get().getDatabaseUnits().iterator().next().getAlias();
		return alias;
	}

    @Override
    protected SessionFactory getSessionFactory()
    {
        return SystemSessionFactoryHolder.sessionFactory;
    }
}
