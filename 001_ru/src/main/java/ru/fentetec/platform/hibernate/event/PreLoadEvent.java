package ru.fentetec.platform.hibernate.event;

import ru.fentetec.platform.hibernate.Session;

/**
 * Событие загрузки сущности.
 */
public class PreLoadEvent extends AbstractEvent {

	private final Object entity;

	public PreLoadEvent(Session session, Object entity) {
		super(session);
		this.entity = entity;
	}

	public Object getEntity() {
		return entity;
	}
}
