/*
 * A template for session factory builders. buildSessionFactory lends subclasses a connection of
 * the unit's default database type through HibernateConnectionProvider while doBuildSessionFactory
 * runs. The container shutdown event closes the factory.
 */
package ru.fentetec.platform.core.dao;

import org.hibernate.SessionFactory;

import ru.fentetec.platform.core.dao.event.ContainerShutdownEvent;
import ru.fentetec.platform.core.dao.event.ContainerShutdownEventListener;
import ru.fentetec.platform.core.dao.hibernate.HibernateConnectionProvider;

public abstract class AbstractSessionFactoryBuilder  implements SessionFactoryBuilder, ContainerShutdownEventListener {
	
	protected abstract DatabaseUnit getDatabaseUnit();

	protected abstract SessionFactory getSessionFactory();

	protected abstract void setSessionFactory(SessionFactory sessionFactory);
	
	protected abstract void doBuildSessionFactory();

	@Override
	public void buildSessionFactory() {
		// When there is no database unit, nothing is built.
		if (getDatabaseUnit() != null) {
			try {
				HibernateConnectionProvider
						.setConnection(getDatabaseUnit().openConnection(DatabaseType.getDefault()));
				doBuildSessionFactory();
			}
			catch (Exception e) {
				throw new RuntimeException(e);
			}
			finally {
				// Cleared in finally, so the borrowed connection is not left behind even when the
				// build fails; failures are rethrown wrapped in RuntimeException.
				HibernateConnectionProvider.setConnection(null);
			}
		}
	}
	

	@Override
	public void onContainerShutdown(ContainerShutdownEvent event) {
		SessionFactory factory = getSessionFactory();
		if (factory != null)
			factory.close();
	}

}
