package ru.fentetec.platform.hibernate.event;

import ru.fentetec.platform.hibernate.Session;

/**
 * Событие сессии платформы.
 */
public abstract class AbstractEvent {

	private final Session session;

	protected AbstractEvent(Session session) {
		this.session = session;
	}

	/**
	 * The platform session in which the event happened.
	 */
	public Session getSession() {
		return session;
	}
}
