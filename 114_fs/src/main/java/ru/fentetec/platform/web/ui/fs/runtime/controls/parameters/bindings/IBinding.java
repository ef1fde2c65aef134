/*
 * Contract for a control parameter bound to form data: check validates its definition against a
 * checker, getValue exposes the bound form value, addValue writes it into an outgoing update
 * object and returns a flag, and updateValue applies an incoming client update.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IControlParametersChecker;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormValue;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.IParameter;
import ru.fentetec.platform.web.ui.tapestry.json.JSONObjectHolder;

public interface IBinding extends IParameter {

	public void check(IControlParametersChecker checker) throws UIException;

	public IFormValue getValue() throws UIException;

	public boolean addValue(JSONObject update, boolean onlyUpdated) throws UIException;
	public void updateValue(JSONObjectHolder controlUpdate) throws UIException;

}
