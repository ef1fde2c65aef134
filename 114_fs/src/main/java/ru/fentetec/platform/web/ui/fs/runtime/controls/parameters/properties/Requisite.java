/*
 * Property that names a data field. check builds the field's full path by putting the owner's
 * definition in front, then asks the checker to validate that path as an input parameter. By
 * default a requisite is required and not sent to the client.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IControlParametersChecker;

public abstract class Requisite extends Property implements IRequisite {

	protected Requisite(IControl control, String parameterShortName) {
		this(control, parameterShortName, true);
	}

	protected Requisite(IControl control, String parameterShortName, boolean mustDefined) {
		this(control, parameterShortName, mustDefined, false);
	}

	protected Requisite(IControl control, String parameterShortName, boolean mustDefined,
			boolean sendable) {
		super(control, parameterShortName, mustDefined, sendable);
	}

	public void check(String ownerDefinition, IControlParametersChecker checker) throws UIException {
		boolean wasDefined = composeDefinition(ownerDefinition);
		// A requisite that had no definition of its own is validated as a slave.
		check(checker, !wasDefined);
	}

	private boolean composeDefinition(String ownerDefinition) { // домен.реквизит,...
		boolean wasDefined = isDefined();
		if (wasDefined) {
			// Example: with owner doc and definition amount, the result is doc.amount. Each call
			// prefixes the definition again, so check must run only once per requisite.
			definition = "." + definition;
		}// вставили разделитель
		definition = ownerDefinition + definition;
		return wasDefined;
	}

	protected void check(IControlParametersChecker checker, boolean slave) throws UIException {
		checker.checkInputParameter(definition, slave);
	}
}
