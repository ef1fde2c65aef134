/*
 * Builds and keeps the session factory for the system database. The factory is stored in a static
 * field that SystemDAO reads directly, and the database unit is taken from SystemDAO.get(). The
 * build registers the mapping files for report jobs, method groups, their members and settings.
 */
package ru.fentetec.platform.postgre.runtime.service.dao;

import ru.fentetec.platform.core.dao.AbstractSessionFactoryHolder;
import ru.fentetec.platform.core.dao.DatabaseUnit;
import ru.fentetec.platform.hibernate.SessionFactory;

public class SystemSessionFactoryHolder extends AbstractSessionFactoryHolder {
    /**
     * This field is package-private and static so that SystemDAO.getSessionFactory can read it
     * without an instance; within this class only setSessionFactory writes it.
     */
    static SessionFactory sessionFactory;

    protected SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    @Override
    protected void setSessionFactory(SessionFactory sf) {
        sessionFactory = sf;
    }

    /**
     * Registers the four mapping resources the system DAO works with. A loading error stops the
     * build of the factory.
     */
    @Override
    protected void doBuildSessionFactory(Configuration configuration) {
        try {
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/orsa/OrsaJob.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaMethodGroup.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/MetaMethodGroupMember.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/core/container/orm/metamodel/Settings.hbm.xml");
        }
        catch (Exception e) {
            throw new IllegalStateException("Failed to load mapping resources", e);
        }
    }

    @Override
    protected DatabaseUnit getDatabaseUnit() {
        SystemDAO dao = SystemDAO.get();
        // Returns null when no system DAO was created, for example when no DbiDatabase unit
        // exists.
        return dao == null ? null : dao.getDatabaseUnit();
    }
}
