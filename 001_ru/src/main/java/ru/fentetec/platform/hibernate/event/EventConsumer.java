package ru.fentetec.platform.hibernate.event;

import java.util.function.Consumer;

/**
 * Hands the details of an event to a consumer, one item at a time.
 */
public interface EventConsumer<T> {

	void accept(AbstractEvent event, Consumer<T> consumer);
}
