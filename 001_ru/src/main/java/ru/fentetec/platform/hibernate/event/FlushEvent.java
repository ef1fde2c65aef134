package ru.fentetec.platform.hibernate.event;

import java.util.function.Consumer;

import ru.fentetec.platform.hibernate.Session;

/**
 * Событие flush сессии.
 */
public class FlushEvent extends AbstractEvent {

	private final EventConsumer<FlushEventDetails> detailsConsumer;

	public FlushEvent(Session session, EventConsumer<FlushEventDetails> detailsConsumer) {
		super(session);
		this.detailsConsumer = detailsConsumer;
	}

	/**
	 * Passes the details of every entity taking part in the flush to the consumer.
	 */
	public void forEachEntity(Consumer<FlushEventDetails> consumer) {
		detailsConsumer.accept(this, consumer);
	}
}
