/*
 * Declares a single method for objects that can report an Identifier.
 */
package ru.fentetec.platform.core.model;

public interface Identifiable {

	public Identifier getIdentifier();

}
