package ru.fentetec.platform.hibernate.impl;

import org.hibernate.HibernateException;
import org.hibernate.SessionBuilder;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.event.internal.DefaultSaveEventListener;
import org.hibernate.event.service.spi.EventListenerGroup;
import org.hibernate.event.service.spi.EventListenerRegistry;
import org.hibernate.event.spi.EventType;
import org.hibernate.event.spi.SaveOrUpdateEvent;
import org.hibernate.event.spi.SaveOrUpdateEventListener;

import ru.fentetec.platform.hibernate.HibernateListener;
import ru.fentetec.platform.hibernate.SessionFactory;
import ru.fentetec.platform.hibernate.cfg.CommonConfiguration;
import ru.fentetec.platform.hibernate.event.ReplaceOriginalStrategySuperClassEventListener;

/**
 * Platform session factory over a Hibernate one, together with the configuration it was built
 * from.
 */
public class SessionFactoryWrapper implements SessionFactory {

	private final SessionFactoryImplementor sessionFactory;
	private final CommonConfiguration configuration;

	public SessionFactoryWrapper(SessionFactoryImplementor sessionFactory, CommonConfiguration configuration) {
		this.sessionFactory = sessionFactory;
		this.configuration = configuration;
	}

	public CommonConfiguration getConfiguration() {
		return configuration;
	}

	@Override
	public SessionBuilder withOptions() {
		// SessionBuilderWrapper does not use its configuration argument.
		return new SessionBuilderWrapper(sessionFactory.withOptions(), this, null);
	}

	/**
	 * Flush and auto-flush listeners are put first in their groups, so the listener sees the
	 * entities before Hibernate flushes them. The other events are appended after Hibernate's own
	 * listeners.
	 */
	@Override
	public void appendEventListener(HibernateListener listener) {
		EventListenerRegistry registry = getEventListenerRegistry();
		HibernateEventInterceptor interceptor = new HibernateEventInterceptor(listener);
		registry.getEventListenerGroup(EventType.PRE_LOAD).appendListener(interceptor);
		registry.getEventListenerGroup(EventType.PRE_INSERT).appendListener(interceptor);
		registry.getEventListenerGroup(EventType.PRE_UPDATE).appendListener(interceptor);
		registry.getEventListenerGroup(EventType.PRE_DELETE).appendListener(interceptor);
		registry.getEventListenerGroup(EventType.POST_INSERT).appendListener(interceptor);
		registry.getEventListenerGroup(EventType.POST_UPDATE).appendListener(interceptor);
		registry.getEventListenerGroup(EventType.POST_DELETE).appendListener(interceptor);
		registry.getEventListenerGroup(EventType.FLUSH).prependListener(interceptor);
		registry.getEventListenerGroup(EventType.AUTO_FLUSH).prependListener(interceptor);
	}

	/**
	 * Replaces Hibernate's save listener with one that flushes the session after each save.
	 */
	@Override
	public void enableFlushOnSave() {
		EventListenerGroup<SaveOrUpdateEventListener> group = getEventListenerRegistry().getEventListenerGroup(EventType.SAVE);
		group.addDuplicationStrategy(new ReplaceOriginalStrategySuperClassEventListener());
		group.appendListener(new FlushOnSaveEventListener());
	}

	@Override
	public void close() {
		sessionFactory.close();
	}

	private EventListenerRegistry getEventListenerRegistry() {
		return sessionFactory.getServiceRegistry().getService(EventListenerRegistry.class);
	}

	/**
	 * Saves as Hibernate does, then flushes. Being a subclass of the default listener, it replaces
	 * that listener under ReplaceOriginalStrategySuperClassEventListener.
	 */
	private static class FlushOnSaveEventListener extends DefaultSaveEventListener {

		private static final long serialVersionUID = 1L;

		@Override
		public void onSaveOrUpdate(SaveOrUpdateEvent event) throws HibernateException {
			super.onSaveOrUpdate(event);
			event.getSession().flush();
		}
	}
}
