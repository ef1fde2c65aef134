package ru.fentetec.platform.core.runtime.type;

/**
 * A value that can make an independent copy of itself. By convention an implementation also has
 * assign(T), which takes over the content of another instance (a null source resets it to its
 * defaults), and copy() is usually a new instance filled through assign.
 */
public interface Clonable<T> {

	T copy();

}
