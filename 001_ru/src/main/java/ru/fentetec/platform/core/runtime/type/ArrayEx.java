package ru.fentetec.platform.core.runtime.type;

import org.hibernate.type.Type;

/**
 * Nested table or varray: an Array keyed 1, 2, ... that grows with extend and shrinks with trim.
 *
 * @param <R> element type
 * @param <T> the collection type itself
 */
public interface ArrayEx<R, T> extends Array<Number, R, T> {

	/**
	 * Makes the collection non-null and fills it with copies of rows at keys 1..rows.length.
	 */
	T init(@SuppressWarnings("unchecked") R... rows);

	/**
	 * Appends one new element.
	 */
	void extend();

	/**
	 * Appends num new elements; a null num appends nothing.
	 */
	void extend(Number num);

	/**
	 * Appends num copies of the element at key.
	 */
	void extend(Number num, Number key);

	/**
	 * Removes the last slot.
	 */
	void trim();

	/**
	 * Removes the last num slots, deleted ones included.
	 */
	void trim(Number num);

	/**
	 * SQL MEMBER OF: TRUE when some element equals element, NULL when that is unknown.
	 */
	Boolean hasMember(R element);

	/**
	 * Maximum size, NULL when the collection is unbounded.
	 */
	Number limit();

	/**
	 * Hibernate type that binds this collection as a query parameter. Null here: only a collection
	 * with its own SQL type (and descriptor) has one and overrides this.
	 */
	default Type getType() {
		return null;
	}
}
