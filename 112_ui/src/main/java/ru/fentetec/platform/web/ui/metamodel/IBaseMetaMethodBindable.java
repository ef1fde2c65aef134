/*
 * Combines class id, owning method and qualifier with reference and table tests for method-bound
 * items.
 */
package ru.fentetec.platform.web.ui.metamodel;

public interface IBaseMetaMethodBindable extends IMetaClassable, IMetaMethodPart, IMetaQualifiable {

	boolean isReference();
	boolean isTable();
	
}
