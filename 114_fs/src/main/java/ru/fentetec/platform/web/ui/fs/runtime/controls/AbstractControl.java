/*
 * Base control that keeps its properties, bindings and named actions, and forwards form operations
 * to the form it was initialized with. These operations are reading values and arrays, validating,
 * executing, closing, opening forms, clearing the stack and after-action notification. initialize
 * must run before any forwarding call, because the form stays null until then. Properties are
 * initialized first and bindings after them. Later, properties write into a description, and
 * bindings read and write the control's data.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IControlParametersChecker;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IForm;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormArray;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormValue;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.AFTER_CALLAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.Directive;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.IAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.IBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.IProperty;
import ru.fentetec.platform.web.ui.metamodel.IMetaFormControlParametersHolder;
import ru.fentetec.platform.web.ui.tapestry.json.JSONObjectHolder;

public abstract class AbstractControl implements IControl, IFormBaseControl {

	private static final String NO_AFTER_CALL_ACTION_ERROR_TEXT = "Действие AFTER_CALL не задано";

	private IForm form = null;
	private final List<IProperty> properties = new ArrayList<>();
	private final List<IBinding> bindings = new ArrayList<>();
	private final Map<String, IAction> actions = new HashMap<>();
	private AFTER_CALLAction afterCall = null;

	protected AbstractControl() {}

	@Override
	public void addProperty(IProperty property) {
		properties.add(property);
	}

	@Override
	public void addBinding(IBinding binding) {
		bindings.add(binding);
	}

	@Override
	public void addAction(IAction action) {
		// Actions are keyed by name, so a second action with the same name replaces the first.
		actions.put(action.getName(), action);
		// Only the first action that allows it creates the AFTER_CALL action; later qualifying
		// actions reuse that same object.
		if (afterCall == null && action.mayAddAfterCallAction()) {
			afterCall = new AFTER_CALLAction(this);
		}
	}

	@Override
	public IFormValue getValueFromForm(String qualifier) throws UIException {
		return form.getValue(qualifier);
	}

	@Override
	public IFormArray getArrayFromForm(String qualifier) throws UIException {
		return form.getArray(qualifier);
	}

	@Override
	public void validateForm(String pInfo) throws UIException {
		form.validate(pInfo);
	}

	@Override
	public void executeForm() throws UIException {
		form.execute();
	}

	@Override
	public void closeForm() throws UIException {
		form.close();
	}

	@Override
	public void openForm(String command, boolean mayRegisterAfterCallAction) throws UIException {
		// This control is passed as caller only when registration is allowed and an AFTER_CALL
		// action exists. For example, passing true for a control with no qualifying action still
		// passes null.
		form.openForm(command, mayRegisterAfterCallAction && afterCall != null ? this : null);
	}

	@Override
	public void clearFormsStack() throws UIException {
		form.clearStack();
	}

	@Override
	public void notifyAfterAction() throws UIException {
		form.notifyAfterAction();
	}

	protected IForm getForm() {
		return form;
	}

	@Override
	public Directive handleAfterCallAction() throws UIException {
		// This throws when no added action has allowed an AFTER_CALL action.
		if (afterCall == null) {
			throw new UIException(NO_AFTER_CALL_ACTION_ERROR_TEXT);
		}
		return afterCall.handle();
	}

	protected void initialize(
			IForm form, IMetaFormControlParametersHolder parameters, IControlParametersChecker checker
	) throws UIException {
		this.form = form;
		initializeProperties(parameters);
		initializeBindings(parameters, checker);
	}

	private void initializeProperties(IMetaFormControlParametersHolder parameters) throws UIException {
		for (IProperty property : properties) {
			property.initialize(parameters);
		}
	}

	private void initializeBindings(IMetaFormControlParametersHolder parameters, IControlParametersChecker checker)
	throws UIException {
		for (IBinding binding : bindings) {
			binding.initialize(parameters);
			// Each binding is checked right after its own initialization, before the next binding
			// starts.
			binding.check(checker);
		}
	}

	protected void addProperties(JSONObject description) {
		for (IProperty property : properties) {
			property.addValue(description);
		}
	}

	protected boolean getData(JSONObject controlUpdate, boolean onlyUpdated) throws UIException {
		boolean updated = false;

		for (IBinding binding : bindings) {
			// The binding call comes first in the OR, so every binding still adds its value after
			// one of them reports an update. The result is true if any binding reported one.
			updated = binding.addValue(controlUpdate, onlyUpdated) || updated;
		}

		return updated;
	}

	protected void updateDataInternal(JSONObjectHolder controlUpdate) throws UIException {
		for (IBinding binding : bindings) {
			binding.updateValue(controlUpdate);
		}
	}

	protected IAction getAction(String actionName) {
		// Returns null when no action with that name has been added.
		return actions.get(actionName);
	}
}
