/*
 * Gives the calendars module one shared data-access object, built when the class loads from the
 * database unit whose alias comes from the container setting 'dao.calendars.database-unit', and
 * backed by the session factory that CalendarsSessionFactoryHolder stores.
 */
package ru.fentetec.platform.calendars.dao;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.dao.DatabaseUnit;
import ru.fentetec.platform.hibernate.SessionFactory;

public class CalendarsDAO extends DAO {
    /**
     * Built eagerly in the static initialiser, so a missing alias makes the first use of this
     * class fail with an initialisation error.
     */
    private static CalendarsDAO instance = createDAO();

    protected CalendarsDAO(DatabaseUnit dbu) {
        super(dbu);
    }

    public static CalendarsDAO get() {
        return instance;
    }

    private static CalendarsDAO createDAO() {
        DatabaseUnit dbu = CDAContainer.get().getDatabaseUnit(readAlias());
        return new CalendarsDAO(dbu);
    }

    private static String readAlias() {
        String alias = GlobalSettings.get().getContainerSetting("dao.calendars.database-unit");
        if (alias == null)
            throw new IllegalArgumentException("Need to set 'dao.calendars.database-unit' in settings.xml");
        return alias;
    }

    protected SessionFactory getSessionFactory() {
        return CalendarsSessionFactoryHolder.sessionFactory;
    }
}
