/*
 * Base for parameters whose value comes from the form. check either validates the definition as an
 * input parameter or, for an optional definition not starting with %PARAM%. or %VAR%., wraps the
 * definition text itself in an OwnFormValue. getValue fetches the form value from the control on
 * first call and caches it, and that one object then serves as the updatable and as the string
 * sent to the client.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IControlParametersChecker;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormUpdatable;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormValue;
import ru.fentetec.platform.web.ui.fs.runtime.controls.events.IEventSource;
import ru.fentetec.platform.web.ui.fs.runtime.controls.events.IResetUpdatedEventListener;

public abstract class InputBinding extends Binding {

	/**
	 * Null until check creates an own value or getValue fetches one from the form; after that the
	 * same object is returned on every call.
	 */
	private IFormValue value = null;	

	/**
	 * Holds a literal value that only the client can change; the server never marks it updated.
	 */
	protected static class OwnFormValue implements IFormValue, IResetUpdatedEventListener {

		private String value;

		private boolean updatedOnClient;		

		public OwnFormValue(String value) throws UIException {
			this(value, null);
		}
		
		public OwnFormValue(String value, IEventSource eventSource) throws UIException {
			setValue(value, false);
			// Registering with an event source lets onResetUpdated clear the client flag; with no
			// source the flag stays set once updateValue has run.
			if (eventSource != null)
				eventSource.addResetUpdatedEventListener(this);
		}

		private void setValue(String value, boolean updatedOnClient) {

			this.value = value;
			this.updatedOnClient = updatedOnClient;

		}

		@Override
		public boolean isUpdated() throws UIException {
			return isUpdated(false);
		}

		@Override
		public boolean isUpdated(boolean checkClient) throws UIException {
			// Server-side checks always see false; a client-side check sees true only after
			// updateValue and before the next client reset.
			return checkClient && updatedOnClient;
		}

		@Override
		public String getValue() throws UIException {
			return value;
		}

		@Override
		public void updateValue(String value) throws UIException {
			setValue(value, true);
		}

		@Override
		public void resetUpdated() throws UIException {
			resetUpdated(false);
		}

		@Override
		public void resetUpdated(boolean resetOnClient) throws UIException {
			// A server-side reset leaves the client flag untouched, since the server never set it.
			if (resetOnClient)
				updatedOnClient = false;
		}

		@Override
		public void onResetUpdated() throws UIException {
			resetUpdated(true);
		}

	}

	protected InputBinding(IControl control, String parameterShortName) {
		this(control, parameterShortName, true);
	}

	protected InputBinding(IControl control, String parameterShortName, boolean mustDefined) {
		this(control, parameterShortName, mustDefined, true);
	}

	protected InputBinding(IControl control, String parameterShortName, boolean mustDefined, boolean sendable) {
		super(control, parameterShortName, mustDefined, sendable);
	}

	@Override
	public void check(IControlParametersChecker checker) throws UIException {
		// Example: an optional binding defined as "10" gets OwnFormValue("10"), while one defined
		// as "%PARAM%.x" or any mandatory one goes through specificCheck and later reads the form.
		if (!mustDefined && !likeMethodParameter()) {
			value = createOwnFormValue();
		}
		else
			specificCheck(checker);
	}

	private boolean likeMethodParameter() {
		return definition.startsWith("%PARAM%.") || definition.startsWith("%VAR%.");
	}

	protected void specificCheck(IControlParametersChecker checker) throws UIException {
		checker.checkInputParameter(definition);
	}

	protected OwnFormValue createOwnFormValue() throws UIException {
		return new OwnFormValue(definition);
	}

	@Override
	public IFormValue getValue() throws UIException {

		// Fetched lazily so an own value made in check takes precedence and the form is queried at
		// most once.
		if (value == null)
			value = getValueFromForm();

		return value;

	}

	protected IFormValue getValueFromForm() throws UIException {
		return control.getValueFromForm(definition);
	}

	protected String getStringValue() throws UIException {
		return getValue().getValue();
	}

	@Override
	protected boolean checkClient() {
		return true;
	}

	@Override
	protected IFormUpdatable getUpdatable() throws UIException {
		return getValue();
	}

	@Override
	protected Object composeValue(boolean onlyUpdated) throws UIException {
		// onlyUpdated is ignored: the current string is always composed.
		return getStringValue();
	}

}
