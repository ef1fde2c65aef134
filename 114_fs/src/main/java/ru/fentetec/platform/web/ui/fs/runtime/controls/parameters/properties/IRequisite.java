/*
 * Property that can also be checked against a definition string with a parameters checker; the
 * check may throw UIException.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IControlParametersChecker;

public interface IRequisite extends IProperty {

	void check(String definition, IControlParametersChecker checker) throws UIException;

}
