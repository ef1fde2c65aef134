/*
 * Array-based binding that owns a single requisite. The constructor registers the requisite with
 * addRequisite, and createComposer returns a SimpleArrayBasedValueComposer that reads from this
 * binding. check first validates the definition as an input parameter, then lets the requisite
 * check the same definition.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IControlParametersChecker;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.IArrayRequisite;

public abstract class SimpleArrayBasedBinding extends ArrayBasedBinding {

	/**
	 * Kept in a field as well as registered, because check has to call it directly.
	 */
	protected final IArrayRequisite requisite;

	protected SimpleArrayBasedBinding(IControl control, String parameterShortName, IArrayRequisite requisite) {
		super(control, parameterShortName);
		this.requisite = requisite;
		addRequisite(this.requisite);
	}

	@Override
	protected IArrayBasedValueComposer createComposer() {
		return new SimpleArrayBasedValueComposer(this);
	}
	
	@Override
	public void check(IControlParametersChecker checker) throws UIException {
		checker.checkInputParameter(definition);
		requisite.check(definition, checker);		
	}

}
