/*
 * Download control whose prepare and finish actions also count as handleable when a print call is
 * bound. After an action is handled, an UPDATE result runs the print command at once, while SWITCH
 * only sets a flag. The form's before-get-initial-data event later runs the deferred command; this
 * control subscribes to that event in initialize and unsubscribes in remove.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IControlParametersChecker;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IForm;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.Directive;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.FINISHAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.IAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.PREPAREAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.events.IBeforeGetInitialDataEventListener;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.CONTENT_TYPEBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.PRINT_CALLBinding;
import ru.fentetec.platform.web.ui.metamodel.IMetaFormControlParametersHolder;
import ru.fentetec.platform.web.ui.utilities.Utilities;

public class Print extends Download implements IBeforeGetInitialDataEventListener {
	public static final String TYPE = "PRINT";

	/**
	 * Prepare action that stays handleable whenever a print call is defined, even when the base
	 * action alone would not be.
	 */
	private class PotentiallyAlwaysHandleablePREPAREAction extends PREPAREAction {
		public PotentiallyAlwaysHandleablePREPAREAction() {
			super(Print.this);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean isHandleable() {
			return super.isHandleable() || printCall.isDefined();
		}
	}

	private class PotentiallyAlwaysHandleableFINISHAction extends FINISHAction {
		public PotentiallyAlwaysHandleableFINISHAction() {
			super(Print.this);
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public boolean isHandleable() {
			return super.isHandleable() || printCall.isDefined();
		}
	}

	private final PRINT_CALLBinding printCall = new PRINT_CALLBinding(this);
	private final CONTENT_TYPEBinding contentType = new CONTENT_TYPEBinding(this);

	/**
	 * Set when a qualifying result is SWITCH. It is cleared each time the print command runs, so
	 * one deferred command fires at most once.
	 */
	private boolean needHandlePrintCommand;

	public Print() {
		super(false);
		// The base is built with createActions false, and the two overriding actions are supplied
		// here through setActions instead.
		setActions(new PotentiallyAlwaysHandleablePREPAREAction(),
				new PotentiallyAlwaysHandleableFINISHAction());
		this.needHandlePrintCommand = false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initialize(int controlIndex, IForm form,
			IMetaFormControlParametersHolder parameters,
			IControlParametersChecker controlParametersChecker,
			boolean supportOptionallyAppliedFeatures) throws UIException {
		super.initialize(controlIndex, form, parameters, controlParametersChecker,
				supportOptionallyAppliedFeatures);
		// Subscribes only after the base initialize has run, since getForm is used to reach the
		// form.
		getForm().addBeforeGetInitialDataEventListener(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getType() {
		return TYPE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Directive handleAction(IAction action) throws UIException {
		Directive result = super.handleAction(action);

		// && binds tighter than ||, so prepare always qualifies and finish qualifies only when the
		// repeat value converts to true. For example, a finish whose repeat value does not convert
		// to true returns its Directive with no print step.
		if (action == prepare || action == finish
				&& Utilities.convertStringToBooleanNULLSafety(repeat.getValue().getValue())) {
			switch (result) {
				case UPDATE:
					handlePrintCommand();
					break;
				case SWITCH:
					// Defers the command to the next before-get-initial-data event instead of
					// running it now.
					needHandlePrintCommand = true;
					break;
				default:
					break;
			}
		}

		return result;
	}

	private void handlePrintCommand() throws UIException {
		// Cleared before the form call, so an exception from that call does not leave the command
		// pending.
		needHandlePrintCommand = false;
		getForm().handlePrintCommand(printCall.getValue().getValue(),
				blobObjectRef.getTargetClassId(), blobRequisite.getValue(),
				blobObjectRef.getValue().getValue());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void remove() throws UIException {
		// Unsubscribes before the base removal, so the form no longer calls back into this
		// control.
		getForm().removeBeforeGetInitialDataEventListener(this);
		super.remove();
	}

	@Override
	public void onBeforeGetInitialData() throws UIException {
		if (needHandlePrintCommand) {
			handlePrintCommand();
		}
	}
}
