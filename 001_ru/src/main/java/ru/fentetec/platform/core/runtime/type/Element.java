package ru.fentetec.platform.core.runtime.type;

/**
 * Three-valued comparisons of a value with others of its type, as in SQL: a null operand gives
 * Boolean.NULL rather than FALSE.
 */
public interface Element<T> {

	Boolean eq(T other);

	Boolean ne(T other);

	/**
	 * TRUE when equal to some item of list, otherwise FALSE, or NULL when no item matched but a
	 * comparison was unknown.
	 */
	Boolean in(T[] list);

}
