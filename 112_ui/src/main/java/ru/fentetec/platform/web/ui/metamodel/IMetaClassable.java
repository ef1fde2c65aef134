/*
 * Anything that can report the id of the class it belongs to.
 */
package ru.fentetec.platform.web.ui.metamodel;

public interface IMetaClassable {

	String getClassId();

}
