/*
 * Builds the session factory for the MetaClasses application. It applies the shared business
 * configuration first and then the mappings listed in META-INF/MetaClassesDAO.lst. It keeps the
 * factory in a static field that MetaClassesDAO also reads, and once the factory is built it
 * registers the DAO singleton under APPLICATION_ID.
 */
package ru.fentetec.platform.business.runtime.dao;

import ru.fentetec.platform.core.dao.AbstractSessionFactoryHolder;
import ru.fentetec.platform.core.dao.DatabaseUnit;
import ru.fentetec.platform.hibernate.SessionFactory;

public class MetaClassesDAOSessionFactoryHolder extends BusinessSessionFactoryHolder {

    private static final String MAPPING_RESOURCE = "META-INF/MetaClassesDAO.lst";
    private static final String APPLICATION_ID = "ru.fentetec.platform.business.runtime.dao.MetaClassesDAO";

    /**
     * Resolves to the exact settings key that MetaClassesDAO.getDBUnit looks up.
     */
    public static final String UNIT = APPLICATION_ID + ".database-unit";

    protected static SessionFactory sessionFactory;

    @Override
    protected SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    @Override
    protected void setSessionFactory(SessionFactory sf) {
        sessionFactory = sf;
    }

    @Override
    protected void doBuildSessionFactory(AbstractSessionFactoryHolder.Configuration configuration) {
        // Base configuration comes first so that this application's mappings are added on top of
        // it.
        super.configure(configuration);

        configuration.readMappings(MAPPING_RESOURCE);
    }

    @Override
    protected void afterBuildSessionFactory() {
        // регистрируем экземпляр DAO в списке экземпляров BusinessDAO.
        BusinessDAO.set(APPLICATION_ID, MetaClassesDAO.get());
    }

    @Override
    protected DatabaseUnit getDatabaseUnit() {
        // Calling MetaClassesDAO.get here loads that class, which resolves the unit from settings
        // if it has not done so yet.
        return MetaClassesDAO.get().getDatabaseUnit();
    }
}
