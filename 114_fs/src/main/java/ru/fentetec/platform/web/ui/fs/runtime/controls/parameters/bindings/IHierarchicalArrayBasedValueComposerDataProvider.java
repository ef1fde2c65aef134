/*
 * Adds to the row provider the two cells that fix a row's place in a tree, its id and parent id,
 * which the hierarchical composer compares as strings.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormRow;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormValue;

public interface IHierarchicalArrayBasedValueComposerDataProvider extends IArrayBasedValueComposerDataProvider {

	public IFormValue getRowHierachicalId(IFormRow row) throws UIException;
	public IFormValue getRowHierachicalParentId(IFormRow row) throws UIException;

}
