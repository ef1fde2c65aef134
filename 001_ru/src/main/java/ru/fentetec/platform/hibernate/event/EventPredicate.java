package ru.fentetec.platform.hibernate.event;

import java.util.function.Predicate;

/**
 * A test of an event. The predicate lets the caller tell which values it treats as structures.
 */
public interface EventPredicate<T> {

	boolean test(AbstractEvent event, Predicate<T> predicate);
}
