/*
 * DAO tied to one database unit, chosen once when the class loads and kept as a static instance.
 * Its sessions come from JUnitSessionFactoryHolder, whose database unit is read back through get.
 */
package ru.fentetec.platform.sat.player.dao;

import java.util.Iterator;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.dao.DatabaseUnit;
import ru.fentetec.platform.hibernate.SessionFactory;

/**
 * представлет собой contact-point и позволяет получать доступ к профильной БД
 */
public class JUnitDAO extends DAO {
    private static JUnitDAO instance = createJUnitDAO();

    public static JUnitDAO get() {
        return instance;
    }

    private static JUnitDAO createJUnitDAO() {
        // The junit-specific setting is tried first, then the system one.
        String alias = readAlias("dao.junit.database-unit");
        if (alias == null) {
            alias = readAlias("dao.system.database-unit");
        }
        if(alias==null) {
            // With no alias found no DAO is built, and get returns null.
            return  null;
        }
        return new JUnitDAO(CDAContainer.get().getDatabaseUnit(alias));
    }


    protected SessionFactory getSessionFactory() {
        return JUnitSessionFactoryHolder.sessionFactory;
    }

    protected static String readAlias(String setting) {
        String alias = GlobalSettings.get().getContainerSetting(setting);
        if (alias == null) {
           // пробуем взять первый попавшийся
           Iterator iterator = CDAContainer.get().getDatabaseUnits().iterator();
           if (iterator.hasNext()) {
               DatabaseUnit dbu = (DatabaseUnit) iterator.next();
               alias = dbu.getAlias();
           }
         }
         return alias;
    }

    protected JUnitDAO(DatabaseUnit dbu) {
        super(dbu);
    }
}
