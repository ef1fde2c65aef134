package ru.fentetec.platform.hibernate.event;

import ru.fentetec.platform.hibernate.Session;

/**
 * Событие добавления сущности в БД.
 */
public class PostInsertEvent extends AbstractEvent {

	private final Object entity;
	private final Object[] state;

	public PostInsertEvent(Session session, Object entity, Object[] state) {
		super(session);
		this.entity = entity;
		this.state = state;
	}

	public Object getEntity() {
		return entity;
	}

	/**
	 * The inserted property values, in the order of the persister's properties.
	 */
	public Object[] getState() {
		return state;
	}
}
