package ru.fentetec.platform.hibernate.event;

import ru.fentetec.platform.hibernate.Session;

/**
 * Событие вставки сущности в БД. The state and the property names line up index by index.
 */
public class PreInsertEvent extends AbstractEvent {

	private final Object entity;
	private final String[] propertyNames;
	private final Object[] state;

	public PreInsertEvent(Session session, Object entity, String[] propertyNames, Object[] state) {
		super(session);
		this.entity = entity;
		this.propertyNames = propertyNames;
		this.state = state;
	}

	public Object getEntity() {
		return entity;
	}

	public String[] getPropertyNames() {
		return propertyNames;
	}

	public Object[] getState() {
		return state;
	}
}
