package ru.fentetec.platform.hibernate.event;

import ru.fentetec.platform.hibernate.Session;

/**
 * Событие удаления сущности из БД. The deleted state and the property names line up index by
 * index.
 */
public class PreDeleteEvent extends AbstractEvent {

	private final Object entity;
	private final String[] propertyNames;
	private final Object[] deletedState;

	public PreDeleteEvent(Session session, Object entity, String[] propertyNames, Object[] deletedState) {
		super(session);
		this.entity = entity;
		this.propertyNames = propertyNames;
		this.deletedState = deletedState;
	}

	public Object getEntity() {
		return entity;
	}

	public String[] getPropertyNames() {
		return propertyNames;
	}

	public Object[] getDeletedState() {
		return deletedState;
	}
}
