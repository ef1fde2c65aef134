package ru.fentetec.platform.hibernate.event;

import java.util.Set;

import ru.fentetec.platform.hibernate.Session;

/**
 * Событие авто flush-а сессии перед запросом.
 */
public class AutoFlushEvent extends FlushEvent {

	private final Set<?> querySpaces;

	public AutoFlushEvent(Session session, EventConsumer<FlushEventDetails> detailsConsumer, Set<?> querySpaces) {
		super(session, detailsConsumer);
		this.querySpaces = querySpaces;
	}

	/**
	 * The tables of the query that triggered the auto flush.
	 */
	public Set<?> getQuerySpaces() {
		return querySpaces;
	}
}
