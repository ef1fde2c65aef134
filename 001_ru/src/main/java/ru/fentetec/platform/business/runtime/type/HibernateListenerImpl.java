/*
 * Hibernate listener for runtime business objects. Every callback except onPreLoad is passed
 * straight to the HibernateEventManager singleton, and the boolean results of the pre-insert,
 * pre-update and pre-delete hooks come back unchanged from the manager. onPreLoad is handled here:
 * it calls initOnPreLoad on BaseObject entities before they are loaded.
 */
package ru.fentetec.platform.business.runtime.type;

import ru.fentetec.platform.business.runtime.hibernate.HibernateEventManager;
import ru.fentetec.platform.hibernate.HibernateListener;
import ru.fentetec.platform.hibernate.Session;
import ru.fentetec.platform.hibernate.event.AutoFlushEvent;
import ru.fentetec.platform.hibernate.event.FlushEvent;
import ru.fentetec.platform.hibernate.event.PostDeleteEvent;
import ru.fentetec.platform.hibernate.event.PostInsertEvent;
import ru.fentetec.platform.hibernate.event.PostUpdateEvent;
import ru.fentetec.platform.hibernate.event.PreDeleteEvent;
import ru.fentetec.platform.hibernate.event.PreInsertEvent;
import ru.fentetec.platform.hibernate.event.PreLoadEvent;
import ru.fentetec.platform.hibernate.event.PreUpdateEvent;

public class HibernateListenerImpl implements HibernateListener {
	
	@Override
	public void onPostInsert(PostInsertEvent event, Session session) {
		HibernateEventManager.getInstance().processOnPostInsertEvent(event, session);
	}

	@Override
	public void onPostUpdate(PostUpdateEvent event, Session session) {
		HibernateEventManager.getInstance().processOnPostUpdateEvent(event, session);
	}
	
	@Override
	public void onPreLoad(PreLoadEvent event) {
		// Entities that are not BaseObject subclasses are left as they are during pre-load.
		Object entity = event.getEntity();
		if (entity instanceof BaseObject) {
			((BaseObject) entity).initOnPreLoad();
		}
	}

	@Override
	public boolean onPreUpdate(PreUpdateEvent event) {
		// The manager's boolean is returned to Hibernate unchanged, so its decision about the
		// update is final here.
		return HibernateEventManager.getInstance().processOnPreUpdateEvent(event);
	}

	@Override
	public void onAutoFlush(AutoFlushEvent event) {
		HibernateEventManager.getInstance().processOnAutoFlush(event);
	}

	@Override
	public void onFlush(FlushEvent event) {
		HibernateEventManager.getInstance().processOnFlush(event);
	}

	@Override
	public boolean onPreInsert(PreInsertEvent event) {
		// As with update and delete, the manager's boolean answer is passed through as the
		// pre-insert result.
		return HibernateEventManager.getInstance().processOnPreInsertEvent(event);
	}

	@Override
	public boolean onPreDelete(PreDeleteEvent event) {
		return HibernateEventManager.getInstance().processOnPreDeleteEvent(event);
	}

	@Override
	public void onPostDelete(PostDeleteEvent event, Session session) {
		HibernateEventManager.getInstance().processOnPostDeleteEvent(event, session);
	}
}
