/*
 * Multi-column array binding that is also its own hierarchical data provider: it hands itself to a
 * HierarchicalArrayBasedValueComposer and answers the composer's id and parent id requests by
 * reading the two configured requisites' cells from a row.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IControlParametersChecker;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormRow;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormValue;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.IInternalArrayRequisite;

public abstract class HierarchicalMultiColumnArrayBasedBinding extends MultiColumnArrayBasedBinding implements IHierarchicalArrayBasedValueComposerDataProvider {

	private final IInternalArrayRequisite hierarchicalId;
	private final IInternalArrayRequisite hierarchicalParentId;

	@Override
	protected IArrayBasedValueComposer createComposer() {
		// Passing this means the composer also gets each row's JSON from this binding's
		// composeRowValue.
		return new HierarchicalArrayBasedValueComposer(this);
	}

	protected HierarchicalMultiColumnArrayBasedBinding(IControl control, String parameterShortName, IInternalArrayRequisite hierarchicalId, IInternalArrayRequisite hierarchicalParentId) {

		super(control, parameterShortName);

		this.hierarchicalId = hierarchicalId;
		this.hierarchicalParentId = hierarchicalParentId;

	}

	@Override
	public void check(IControlParametersChecker checker) throws UIException {

		super.check(checker);

		// Runs after the base check, which stores the checker and validates the definition, so
		// both hierarchy requisites are validated against the same definition and checker as the
		// columns.
		hierarchicalId.check(definition, checker);
		hierarchicalParentId.check(definition, checker);

	}

	@Override
	public IFormValue getRowHierachicalId(IFormRow row) throws UIException {
		return hierarchicalId.getCellValue(row);
	}

	@Override
	public IFormValue getRowHierachicalParentId(IFormRow row) throws UIException {
		return hierarchicalParentId.getCellValue(row);
	}

}
