/*
 * Supplies the base session factory holder with the statistics database unit and the mapping
 * files, and does nothing when container settings are not enabled. The built factory is kept in a
 * static field, so every instance returns the same one.
 */
package ru.fentetec.platform.sla.impl;

import ru.fentetec.platform.core.dao.AbstractSessionFactoryHolder;
import ru.fentetec.platform.core.dao.DatabaseUnit;
import ru.fentetec.platform.hibernate.SessionFactory;
import ru.fentetec.platform.sla.util.ContainerSettings;

public class StatSessionFactoryHolder extends AbstractSessionFactoryHolder {
	static  SessionFactory sessionFactory;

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
		// With settings disabled there is no database unit, matching buildSessionFactory, which
		// skips the build.
		if(!ContainerSettings.isEnabled()) return null;
		return StatDAO.get().getDatabaseUnit();
	}
	
	@Override
	public void buildSessionFactory() {
		if(!ContainerSettings.isEnabled()) return;
		super.buildSessionFactory();
	}	
	
	@Override
	protected void doBuildSessionFactory(Configuration configuration){
		try {			
			// common.hbm.xml loads first. A failure stops the build of the factory.
			configuration.loadMappingResource("ru/common.hbm.xml");   
			configuration.loadMappingResource("ru/fentetec/platform/sla/impl/orm/Kpi.hbm.xml");
			configuration.loadMappingResource("ru/fentetec/platform/sla/impl/orm/KpiAction.hbm.xml");
			configuration.loadMappingResource("ru/fentetec/platform/sla/impl/orm/KpiMeasure.hbm.xml");
			configuration.loadMappingResource("ru/fentetec/platform/sla/impl/orm/SlaSettings.hbm.xml");
		} catch (Exception e) {
			// Checked loading errors are rethrown as IllegalStateException, keeping the original
			// as the cause.
			throw new IllegalStateException("Failed to load mapping resources", e);
		}
		
	}

}
