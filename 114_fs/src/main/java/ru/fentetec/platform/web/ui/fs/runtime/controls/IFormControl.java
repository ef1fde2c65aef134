/*
 * Contract for a control placed on a form. It is set up once through initialize with its index,
 * owning form, metamodel parameters and a parameter checker. After that it describes itself as
 * JSON, returns and accepts data as JSON, answers named actions with a Directive, and can be
 * removed.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IControlParametersChecker;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IForm;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.Directive;
import ru.fentetec.platform.web.ui.metamodel.IMetaFormControlParametersHolder;
import ru.fentetec.platform.web.ui.tapestry.json.JSONObjectHolder;

public interface IFormControl extends IIndexedControl, IFormBaseControl {
	/**
	 * Constant key naming the control index field; the index itself is read through
	 * getControlIndex, which comes from IIndexedControl.
	 */
	public static final String CONTROL_INDEX_FIELD_NAME = "controlIndex";

	public void initialize(int controlIndex, IForm form, IMetaFormControlParametersHolder parameters,
			IControlParametersChecker checker, boolean supportOptionallyAppliedFeatures) throws UIException;

	/**
	 * Lets a control decide whether the given container may hold it; main controls in this package
	 * answer false.
	 */
	public boolean acceptedBy(IFormContainerControl parentFormControl);

	public JSONObject composeDescription();

	public String getType();

	public JSONObject getData(boolean supportOptionallyAppliedFeatures) throws UIException;

	public void updateData(JSONObjectHolder data) throws UIException;

	public Directive action(String actionType) throws UIException;

	public void remove() throws UIException;
}
