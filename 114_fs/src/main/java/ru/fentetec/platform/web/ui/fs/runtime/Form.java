/*
 * A top-level form kept on a forms stack. It opens its interface package, either directly on the
 * packages stack or above its caller's package, then composes its controls. Requests then follow a
 * cycle: checkID checks the form id, onAction runs the action through the controls and then the
 * after-action loop, and getInitialData or getUpdatedData return control data and reset the update
 * flags. Two pending fields are set by other calls and consumed once by the after-action logic:
 * the control waiting for a called form's result, and an embedded subform waiting for its
 * after-action.
 */
package ru.fentetec.platform.web.ui.fs.runtime;

import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IFormBaseControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IFormControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IFormEmbeddedSubformControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IFormEmbeddedSubformOfSetControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IFormMainControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IFormSubformsSetControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.Directive;
import ru.fentetec.platform.web.ui.fs.runtime.controls.events.EventsSupport;
import ru.fentetec.platform.web.ui.fs.runtime.controls.events.IBeforeGetInitialDataEventListener;
import ru.fentetec.platform.web.ui.fs.runtime.controls.events.IResetUpdatedEventListener;
import ru.fentetec.platform.web.ui.fs.runtime.controls.events.ResetUpdatedEvent;
import ru.fentetec.platform.web.ui.fs.runtime.events.BeforeGetInitialDataEvent;
import ru.fentetec.platform.web.ui.runtime.IInterfacePackage;
import ru.fentetec.platform.web.ui.runtime.IInterfacePackagesStack;
import ru.fentetec.platform.web.ui.tapestry.json.JSONObjectHolder;

/**
 * Реализация обычной формы
 */
public class Form extends BaseForm<IInterfacePackage> {

	private static final String BAD_FORM_ID_ERROR_TEXT = "Некорректный идентификатор формы";
	private static final String ID_FIELD_NAME = "id";
	private static final String FIRST_FORM = "firstForm";
	private static final String MAIN_CONTROL_FIELD_NAME = "mainControl";
	private static final String COMMAND_FIELD_NAME = "command";
	private final FormsStack<?> formsStack;
	private final boolean firstForm;
	private final BaseForm<?> caller;
	private final FormControls controls;
	/**
	 * Becomes true only in executeSpecific. Once it is true, closeMe does not mark the form closed
	 * a second time.
	 */
	private boolean executed;
	private final String id;
	private final EventsSupport eventsSupport;
	/**
	 * Set in openFormSpecific, and read and cleared once in handleAfterActions.
	 */
	private IFormBaseControl controlForAfterCallAction;
	/**
	 * Set by embedded forms through setEmbeddedSubformForAfterActionAction, and consumed by
	 * handleInternalAfterActions.
	 */
	private IFormEmbeddedSubformControl embeddedSubformForAfterActionAction;

	protected Form(FormsStack<?> formsStack, boolean firstForm, String id, String command, BaseForm<?> caller) {
		super(command);
		this.formsStack = formsStack;
		this.firstForm = firstForm;
		this.caller = caller;
		controls = new FormControls(this.formsStack.getFormLoader());
		executed = false;
		this.id = id;
		this.eventsSupport = new EventsSupport();
		// Both event types are registered here, before any add or remove listener call can reach
		// eventsSupport.
		eventsSupport.registerEvent(IResetUpdatedEventListener.class);
		eventsSupport.registerEvent(IBeforeGetInitialDataEventListener.class);
		controlForAfterCallAction = null;
		embeddedSubformForAfterActionAction = null;
	}

	protected BaseForm<?> getCaller() {
		return caller;
	}

	protected void open(IInterfacePackagesStack stackIP, boolean reopen) throws UIException {
		try {
			FormOpenHandler handler = new FormOpenHandler(formsStack.getFormLoader(), reopen);
			// A form without a caller opens its package on the packages stack. A form opened from
			// another form places its package above the caller's package.
			setInterfacePackage(caller == null ?
					stackIP.openInterfacePackage(getCommand(), handler) : caller.openInterfacePackageAbove(getCommand(), handler));
			controls.compose(handler, this);
		} catch (UIException e) {
			// On failure, the error is recorded and the form is closed with closeExecuted set to
			// false. Any error from closing is swallowed so that the original exception is the one
			// rethrown.
			setError(e);
			try {
				closeMe(false);
			} catch (Exception e1) {
				// Ошибка закрытия
			}
			throw e;
		}
	}

	protected void closeMe(boolean closeExecuted) throws UIException {
		if (closeExecuted) {
			closeMe();
		} else {
			// When closeExecuted is false, the shared KeepExecutedInterfacePackageCloser instance
			// is passed to the overload below.
			closeMe(KeepExecutedInterfacePackageCloser.getInstance());
		}
	}

	protected String getId() {
		return id;
	}

	protected Directive handleAfterActions() throws UIException {
		check();

		Directive directive = Directive.UPDATE;
		if (controlForAfterCallAction != null) {
			IFormBaseControl control = controlForAfterCallAction;
			// The field is cleared before the call, so each pending control is handled at most
			// once, even if the call throws.
			controlForAfterCallAction = null;
			directive = control.handleAfterCallAction();
		}

		return handleInternalAfterActions(directive, false);
	}

	/**
	 * The loop runs only while the directive is UPDATE. For example, if a pending embedded subform
	 * returns UPDATE, the sets are updated, and handleAfterLoadAction returns null, the loop
	 * breaks and returns UPDATE. If it returns a different directive, that directive ends the loop
	 * and is returned. If it returns UPDATE again, the loop repeats.
	 */
	private Directive handleInternalAfterActions(Directive directive, boolean needAllControlsDataFirstTime) throws UIException {
		// пока директива доступа к серверу - проверяем на необходимость синхронизации
		while (directive == Directive.UPDATE) {
			// если была побочная встроенная форма, то выполняем её действие
			while (directive == Directive.UPDATE && embeddedSubformForAfterActionAction != null) {
				IFormEmbeddedSubformControl embeddedSubform = embeddedSubformForAfterActionAction;
				// The field is cleared before the call, so a subform registered during the call is
				// picked up by the next pass of the inner loop.
				embeddedSubformForAfterActionAction = null;
				directive = embeddedSubform.handleAfterActionAction();
			}

			if (directive == Directive.UPDATE) {
				controls.updateSets(needAllControlsDataFirstTime);

				Directive afterLoadDirective = handleAfterLoadAction();
				// A null result means there is no follow-up action, so the loop exits with UPDATE.
				if (afterLoadDirective == null) {
					break;
				}
				directive = afterLoadDirective;
			}
		}
		return directive;
	}

	protected JSONObject composeDescription() throws UIException {
		check();

		// The description carries the id, the command, the first-form flag and the description of
		// the controls tree.
		JSONObject form = new JSONObject();
		form.put(ID_FIELD_NAME, id);
		form.put(COMMAND_FIELD_NAME, getCommand());
		form.put(FIRST_FORM, firstForm);
		form.put(MAIN_CONTROL_FIELD_NAME, controls.composeDescription());
		return form;
	}

	protected void checkID(JSONObjectHolder request) throws UIException {
		check();

		try {
			// Any failure, whether a missing or unreadable id field or a different id, ends as the
			// same UIException with the bad-id text. The inner throw exists only so that a
			// mismatch reaches that catch.
			if (!id.equals(request.getString(ID_FIELD_NAME))) {
				throw new UIException();
			}
		} catch (Exception e) {
			throw new UIException(BAD_FORM_ID_ERROR_TEXT);
		}
	}

	protected JSONObject getInitialData() throws UIException {
		check();

		// Listeners run before any data is collected, so the changes they make appear in the
		// initial data.
		eventsSupport.fireEvent(BeforeGetInitialDataEvent.getInstance());
		return getControlsData(false);
	}

	private JSONObject getControlsData(boolean onlyUpdated) throws UIException {
		JSONObject response = controls.getControlsData(onlyUpdated);
		// Flags are reset after the data is collected, so the next getUpdatedData returns only
		// changes made after this call.
		resetUpdated();
		return response;
	}

	@Override
	protected void resetUpdated() throws UIException {
		super.resetUpdated();
		// The base reset runs first, and then the listeners, including those registered by
		// embedded forms, are notified.
		eventsSupport.fireEvent(ResetUpdatedEvent.getInstance());
	}

	protected Directive onAction(JSONObjectHolder request) throws UIException {
		check();
		// The after-action loop gets true here, but false when it is reached from
		// handleAfterActions.
		return handleInternalAfterActions(controls.action(request), true);
	}

	protected JSONObject getUpdatedData() throws UIException {
		check();

		return getControlsData(true);
	}

	protected boolean isExecuted() {
		return executed;
	}

	@Override
	public void addResetUpdatedEventListener(IResetUpdatedEventListener listener) throws UIException {
		eventsSupport.addListener(IResetUpdatedEventListener.class, listener);
	}

	@Override
	public void removeResetUpdatedEventListener(IResetUpdatedEventListener listener) throws UIException {
		eventsSupport.removeListener(IResetUpdatedEventListener.class, listener);
	}

	@Override
	public void addBeforeGetInitialDataEventListener(IBeforeGetInitialDataEventListener listener) throws UIException {
		eventsSupport.addListener(IBeforeGetInitialDataEventListener.class, listener);
	}

	@Override
	public void removeBeforeGetInitialDataEventListener(IBeforeGetInitialDataEventListener listener) throws UIException {
		eventsSupport.removeListener(IBeforeGetInitialDataEventListener.class, listener);
	}

	@Override
	protected void checkSpecific(boolean checkTop) throws UIException {
		if (checkTop) {
			formsStack.checkTopForm(this);
		}
	}

	@Override
	protected void executeSpecific() throws UIException {
		// The package is executed first. If that throws, executed stays false and the form is not
		// marked closed.
		getInterfacePackage().execute();
		executed = true;
		markClosed();
	}

	@Override
	protected void closeSpecific() throws UIException {
		formsStack.closeTopForm();
	}

	@Override
	protected void closeMe(IInterfacePackageCloser<IInterfacePackage> closer) throws UIException {
		super.closeMe(closer);
		// An executed form was already marked closed in executeSpecific.
		if (!executed) {
			markClosed();
		}
	}

	private void markClosed() {
		formsStack.markFormClosed(id);
	}

	@Override
	protected void openFormSpecific(String command, IFormBaseControl controlForAfterCallAction, BaseForm<?> caller) throws UIException {
		// The control is stored before the stack opens the new form, so handleAfterActions can
		// notify it once that form returns.
		this.controlForAfterCallAction = controlForAfterCallAction;
		formsStack.openForm(command, caller);
	}

	@Override
	protected void clearStackSpecific() {
		formsStack.clear();
	}

	@Override
	protected void notifyAfterActionSpecific() {
		// у главной формы нечего уведомлять после вызова действия
	}

	@Override
	protected void setEmbeddedSubformForAfterActionAction(IFormEmbeddedSubformControl embeddedSubformForAfterActionAction) {
		this.embeddedSubformForAfterActionAction = embeddedSubformForAfterActionAction;
	}

	@Override
	public void removeControl(IFormControl control) {
		controls.removeControl(control);
	}

	@Override
	protected IFormEmbeddedSubformOfSetControl addEmbeddedSubformToSetSpecific(BaseForm<?> form, IFormSubformsSetControl set, long rowIndex, String command) throws UIException {
		return controls.addEmbeddedSubformToSet(form, set, rowIndex, command);
	}

	@Override
	protected IFormMainControl getMainControl() {
		return controls.getMainControl();
	}

	protected boolean isFullScreen() {
		// This relies on the main control existing, which means the controls must already be
		// composed.
		return getMainControl().isFullScreen();
	}
}
