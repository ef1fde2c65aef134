/*
 * Frame control that serves as a form's main control and reports the type INTEGRATION_FRAME. It
 * holds URI, message and caption bindings and four actions, each built with this frame passed in.
 * handleAfterLoadAction delegates to the after-load action and returns its Directive unchanged.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.AFTER_LOADAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.Directive;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.FORM_CLOSEAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.FRAME_CLOSEAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.HANDLEAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.CAPTIONBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.MESSAGEBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.URIBinding;

public class IntegrationFrame extends BaseControl implements IFormMainControl {
	public static final String TYPE = "INTEGRATION_FRAME";

	/**
	 * Bindings and actions are final and created during field initialization, so they exist before
	 * any initialize call reaches the control.
	 */
	private final URIBinding uri = new URIBinding(this);
	private final MESSAGEBinding message = new MESSAGEBinding(this);
	private final CAPTIONBinding caption = new CAPTIONBinding(this);

	private final AFTER_LOADAction afterLoad = new AFTER_LOADAction(this);
	private final FORM_CLOSEAction formClose = new FORM_CLOSEAction(this);
	private final FRAME_CLOSEAction frameClose = new FRAME_CLOSEAction(this);
	private final HANDLEAction handle = new HANDLEAction(this);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean acceptedBy(IFormContainerControl parentFormControl) {
		// Fixed false, so no parent container ever accepts the frame as a child.
		return false;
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
	public Directive handleAfterLoadAction() throws UIException {
		return afterLoad.handle();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isFullScreen() {
		// Fixed false: unlike MainPanel, which reads a fullscreen property, this frame has no such
		// setting.
		return false;
	}
}
