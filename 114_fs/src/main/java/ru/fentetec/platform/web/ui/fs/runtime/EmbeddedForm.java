/*
 * A form embedded in another form that hands almost all form work to its parent instead of doing
 * it itself. Listener registration, checks, execution, closing, opening other forms, clearing the
 * stack, removing controls and adding subforms to sets all go to the parent, so an embedded form
 * shares the parent's events, stack and controls. Its own state is only the parent and the
 * embedded subform control, which serves as its main control. After an action, it passes that
 * control up so the parent can run its after-action step.
 */
package ru.fentetec.platform.web.ui.fs.runtime;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IFormBaseControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IFormBaseMainControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IFormControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IFormEmbeddedSubformControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IFormEmbeddedSubformOfSetControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IFormSubformsSetControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.events.IBeforeGetInitialDataEventListener;
import ru.fentetec.platform.web.ui.fs.runtime.controls.events.IResetUpdatedEventListener;
import ru.fentetec.platform.web.ui.runtime.ISubInterfacePackage;

/**
 * Реализация встроенной формы
 */
public class EmbeddedForm extends BaseForm<ISubInterfacePackage> {
	/**
	 * Protected so that EmbeddedFormOfSet can ask the parent to close it.
	 */
	protected final BaseForm<?> parent;
	private final IFormEmbeddedSubformControl embeddedSubform;

	public EmbeddedForm(String command, BaseForm<?> parent, IFormEmbeddedSubformControl embeddedSubform) {
		super(command);
		this.parent = parent;
		this.embeddedSubform = embeddedSubform;
	}

	@Override
	public void addResetUpdatedEventListener(IResetUpdatedEventListener listener) throws UIException {
		parent.addResetUpdatedEventListener(listener);
	}

	@Override
	public void removeResetUpdatedEventListener(IResetUpdatedEventListener listener) throws UIException {
		parent.removeResetUpdatedEventListener(listener);
	}

	@Override
	public void addBeforeGetInitialDataEventListener(IBeforeGetInitialDataEventListener listener) throws UIException {
		parent.addBeforeGetInitialDataEventListener(listener);
	}

	@Override
	public void removeBeforeGetInitialDataEventListener(IBeforeGetInitialDataEventListener listener) throws UIException {
		parent.removeBeforeGetInitialDataEventListener(listener);
	}

	@Override
	protected void checkSpecific(boolean checkTop) throws UIException {
		// The parent decides whether this embedded form is still valid, and the checkTop flag is
		// passed on unchanged.
		parent.checkEmbeddedForm(this, checkTop);
	}

	@Override
	protected void executeSpecific() throws UIException {
		parent.executeSpecific();
	}

	@Override
	protected void closeSpecific() throws UIException {
		parent.closeSpecific();
	}

	@Override
	protected void openFormSpecific(String command, IFormBaseControl controlForAfterCallAction, BaseForm<?> caller) throws UIException {
		parent.openFormSpecific(command, controlForAfterCallAction, caller);
	}

	@Override
	protected void clearStackSpecific() {
		parent.clearStackSpecific();
	}

	@Override
	protected void notifyAfterActionSpecific() {
		// The form reports its own subform control up the chain. The root Form stores it, and its
		// after-action loop later calls handleAfterActionAction on it.
		setEmbeddedSubformForAfterActionAction(embeddedSubform);
	}

	@Override
	protected void setEmbeddedSubformForAfterActionAction(IFormEmbeddedSubformControl embeddedSubformForAfterActionAction) {
		// If the parent is itself an EmbeddedForm, the call keeps climbing until it reaches a form
		// that stores the value.
		parent.setEmbeddedSubformForAfterActionAction(embeddedSubformForAfterActionAction);
	}

	@Override
	protected boolean canUpdateSetsSpecific() {
		// Sets may be updated only when both this form's base rule and every ancestor's rule allow
		// it; one false result blocks the update.
		return super.canUpdateSetsSpecific() && parent.canUpdateSetsSpecific();
	}

	@Override
	public void removeControl(IFormControl control) {
		parent.removeControl(control);
	}

	@Override
	protected IFormEmbeddedSubformOfSetControl addEmbeddedSubformToSetSpecific(BaseForm<?> form, IFormSubformsSetControl set, long rowIndex, String command) throws UIException {
		return parent.addEmbeddedSubformToSetSpecific(form, set, rowIndex, command);
	}

	@Override
	protected IFormBaseMainControl getMainControl() {
		// The main control is the embedded subform control passed to the constructor, not a
		// collection of composed controls.
		return embeddedSubform;
	}
}
