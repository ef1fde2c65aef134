/*
 * Binds the ARRAY parameter as a hierarchical multi-column array. It gives the superclass one
 * requisite for each row's own id and one for its parent id.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.HIERARCHICAL_ID_REQUISITERequisite;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.HIERARCHICAL_PARENT_ID_REQUISITERequisite;

public class ARRAYHierarchicalBinding extends HierarchicalMultiColumnArrayBasedBinding {
	private static final String PARAMETER_SHORT_NAME = "ARRAY";

	public ARRAYHierarchicalBinding(IControl control) {
		// Both requisites are built for the same control that the binding attaches to.
		super(control, PARAMETER_SHORT_NAME, new HIERARCHICAL_ID_REQUISITERequisite(control), new HIERARCHICAL_PARENT_ID_REQUISITERequisite(control));
	}

}
