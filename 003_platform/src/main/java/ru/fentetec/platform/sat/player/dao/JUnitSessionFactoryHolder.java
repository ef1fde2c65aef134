/*
 * Builds and holds the Hibernate session factory used by JUnitDAO, in a static field that JUnitDAO
 * reads directly. Building loads the common mapping and then the player and recorder mapping
 * files, and turns on statistics when the container setting asks for it. The database unit is
 * taken from JUnitDAO.get(), so JUnitDAO's static setup has to have found a unit.
 */
package ru.fentetec.platform.sat.player.dao;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.dao.AbstractSessionFactoryHolder;
import ru.fentetec.platform.core.dao.DatabaseUnit;
import ru.fentetec.platform.hibernate.SessionFactory;

public class JUnitSessionFactoryHolder extends AbstractSessionFactoryHolder {
    /**
     * Static and package-visible, so every holder instance and JUnitDAO share one factory.
     */
    static SessionFactory sessionFactory;

    protected SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    protected void setSessionFactory(SessionFactory sf) {
        sessionFactory = sf;
    }

    protected void doBuildSessionFactory(Configuration configuration) {
        try {
            // All loads share one try block, so a failing file stops the build of the factory.
            configuration.loadMappingResource("ru/common.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/sat/player/orm/Scripts.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/sat/player/orm/ScParamsNorm.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/sat/player/orm/ScActions.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/sat/player/orm/ScGridSets.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/sat/player/orm/ScUnit.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/sat/recorder/orm/ScRecsParams.hbm.xml");
            configuration.loadMappingResource("ru/fentetec/platform/sat/recorder/orm/ScRecs.hbm.xml");
        } catch (Exception e) {
            // The cause is kept, and the statistics step below is skipped.
            throw new IllegalStateException("Failed to load mapping resources", e);
        }
        String stats = GlobalSettings.get().getContainerSetting("hibernate.generate_statistics");
        // Only "true", in any case, enables statistics; a missing setting leaves them off.
        if ("true".equalsIgnoreCase(stats)) {
            configuration.enableStatisticsGeneration();
        }
    }

    protected DatabaseUnit getDatabaseUnit() {
        return JUnitDAO.get().getDatabaseUnit();
    }
}
