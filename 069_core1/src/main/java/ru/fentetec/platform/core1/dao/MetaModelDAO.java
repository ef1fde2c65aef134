package ru.fentetec.platform.core1.dao;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.dao.DatabaseUnit;
import ru.fentetec.platform.hibernate.SessionFactory;

/**
 * DAO для работы с метамоделью.<br>
 * Отличительной особенностью является то, что работает с базой данных, на которой находится метамодель.
 */
public class MetaModelDAO extends DAO {
    /** Алиас БДЕ по умолчанию содержащее метамодель */
    public static final String DEFAULT_METAMODEL_DBU_ALIAS = "METAMODEL";

    /**
     * Holder idiom: the instance is built on the first call to get(), not when MetaModelDAO itself
     * is loaded.
     */
    private static class InstanceHolder {
        private static MetaModelDAO INSTANCE = createMetaModelDAO();
    }

    /**
     * Получить алис использующийся для базы где находится метамодель
     */
    public static String getDatabaseUnitAlias() {
        return GlobalSettings.get().getContainerSetting("dao.metamodel.database-unit");
    }

    /**
     * Получить экземпляр DAO для работы с метамоделью.
     */
    public static MetaModelDAO get() {
        return InstanceHolder.INSTANCE;
    }

    private static MetaModelDAO createMetaModelDAO() {
        String alias = getDatabaseUnitAlias();
        DatabaseUnit dbu;
        // Without a configured alias, the unit aliased METAMODEL is preferred, else the first
        // registered unit; if no units exist, dbu stays null.
        if (alias == null) {
            dbu = CDAContainer.get().getDatabaseUnits().stream().filter(x -> DEFAULT_METAMODEL_DBU_ALIAS.equals(x.getAlias())).findFirst().orElse(null);
            if (dbu == null) {
                dbu = CDAContainer.get().getDatabaseUnits().stream().findFirst().orElse(null);
            }
        } else {
            dbu = CDAContainer.get().getDatabaseUnit(alias);
        }
        return new MetaModelDAO(dbu);
    }

    protected MetaModelDAO(DatabaseUnit dbu) {
        super(dbu);
    }

    /**
     * Reads the static factory that MetaModelSessionFactoryHolder stores; it stays null until that
     * holder sets it.
     */
    @Override
    protected SessionFactory getSessionFactory() {
        return MetaModelSessionFactoryHolder.sessionFactory;
    }
}
