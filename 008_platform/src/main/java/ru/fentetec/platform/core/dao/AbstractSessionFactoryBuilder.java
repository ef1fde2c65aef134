/*
 * Builds a Hibernate SessionFactory as a template: buildSessionFactory puts a default-type
 * connection from the subclass's DatabaseUnit into HibernateConnectionProvider, lets the subclass
 * build, then clears it. On container shutdown, any built factory is closed.
 */
package ru.fentetec.platform.core.dao;

import org.hibernate.SessionFactory;

import ru.fentetec.platform.core.dao.event.ContainerShutdownEvent;
import ru.fentetec.platform.core.dao.event.ContainerShutdownEventListener;
import ru.fentetec.platform.core.dao.hibernate.HibernateConnectionProvider;

public abstract class AbstractSessionFactoryBuilder implements SessionFactoryBuilder, ContainerShutdownEventListener {

	protected abstract DatabaseUnit getDatabaseUnit();

	protected abstract SessionFactory getSessionFactory();
	protected abstract void setSessionFactory(SessionFactory sessionFactory);
	protected abstract void doBuildSessionFactory();

	@Override
	public void buildSessionFactory() {
		// Without a database unit, nothing is built.
		if(getDatabaseUnit() == null) return;
		try {
			HibernateConnectionProvider.setConnection(getDatabaseUnit().openConnection(DatabaseType.getDefault()));
			doBuildSessionFactory();
		} catch (Exception e) {
			// Any failure, checked or not, is rethrown unchecked.
			throw new RuntimeException(e);
		} finally{
			// Cleared in finally, so a failed build doesn't leave the connection installed.
			HibernateConnectionProvider.setConnection(null);
		}
	}

	@Override
	public void onContainerShutdown(ContainerShutdownEvent event) {
		SessionFactory factory = getSessionFactory();
		if(null != factory) factory.close();
	}
}
