/*
 * Gives one shared DAO bound to the database unit named in global settings. It uses the static
 * session factory that MetaClassesDAOSessionFactoryHolder builds and stores.
 */
package ru.fentetec.platform.business.runtime.dao;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.DatabaseUnit;
import ru.fentetec.platform.hibernate.SessionFactory;

/**
 * Класс доступа к БД
 */
public class MetaClassesDAO extends BusinessDAO {
    /**
     * Created eagerly at class load, so the settings lookup in getDBUnit runs the first time this
     * class is touched.
     */
    private static MetaClassesDAO instance = new MetaClassesDAO();

    public static MetaClassesDAO get() {
        return instance;
    }

    protected MetaClassesDAO() {
        super(getDBUnit());
    }

    private static DatabaseUnit getDBUnit() {
        // Имя используемого DatabaseUnit берется из общих настроек:
        // ru.fentetec.platform.business.runtime.dao.MetaClassesDAO.database-unit
        String res = GlobalSettings.get().getContainerSetting(MetaClassesDAOSessionFactoryHolder.UNIT);
        if (res != null) {
            return  CDAContainer.get().getDatabaseUnit(res);
        }
        // With no setting, the null unit is passed on to the BusinessDAO constructor.
        return null;
    }

    protected SessionFactory getSessionFactory() {
        // Reads the holder's static field, which stays null until the holder has stored a built
        // factory.
        return MetaClassesDAOSessionFactoryHolder.sessionFactory;
    }
}
