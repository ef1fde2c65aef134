package ru.fentetec.platform.core.runtime.type;

import java.io.Serializable;

/**
 * Collection of values under ordered keys: index-by tables and nested tables. Navigation gives a
 * null-valued key (never Java null) where there is no such element, so loops run
 * {@code for (k = first(); !k.isNull_booleanValue(); k = next(k))}.
 *
 * @param <K> key type
 * @param <V> element type
 * @param <T> the collection type itself, for assign and copy
 */
public interface Array<K extends Nullable, V, T> extends Nullable, Clonable<T>, Serializable {

	Boolean exists(K key);

	/**
	 * Number of elements present; deleted ones are not counted.
	 */
	Number count();

	K first();

	K last();

	/**
	 * The nearest key above key that holds an element. The key itself need not be present.
	 */
	K next(K key);

	/**
	 * The nearest key below key that holds an element. The key itself need not be present.
	 */
	K prior(K key);

	void delete(K key);

	/**
	 * Deletes the elements from indexFrom to indexTo, both included.
	 */
	void delete(K indexFrom, K indexTo);

	void delete();

	/**
	 * Raises NoDataFoundException when there is no element under key.
	 */
	V get(K key);

	/**
	 * With create, a missing element is made and stored instead of raising NoDataFoundException.
	 */
	V get(K key, boolean create);

	/**
	 * Stores a copy of value (a new element when value is null) and returns the stored element.
	 */
	V set(K key, V value);

	/**
	 * Replaces the whole content with a copy of other's and returns this.
	 */
	T assign(T other);

	/**
	 * Elements in key order with gaps closed up, or null for a null collection.
	 */
	default Object[] toArray() {
		if (isNull_booleanValue()) {
			return null;
		}
		Object[] result = new Object[count().getIntValue()];
		int i = 0;
		for (K key = first(); !key.isNull_booleanValue(); key = next(key)) {
			result[i++] = get(key);
		}
		return result;
	}
}
