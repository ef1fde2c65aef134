/*
 * Panel that also acts as a form's main control. It adds width, fullscreen and close-tool
 * properties and after-load and form-close actions. It overrides the flex, invisible and disabled
 * creation hooks so that each stores null, and no parent container ever accepts it. Full-screen
 * mode is derived from the fullscreen property.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.AFTER_LOADAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.Directive;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.FORM_CLOSEAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.CLOSE_TOOLProperty;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.FULLSCREENProperty;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.WIDTHProperty;

/**
 * Главная панель.
 */
public class MainPanel extends Panel implements IFormMainControl {
	public static final String TYPE = "MAIN_PANEL";

	private final WIDTHProperty width = new WIDTHProperty(this);
	private final FULLSCREENProperty fullscreen = new FULLSCREENProperty(this);
	private final CLOSE_TOOLProperty closeTool = new CLOSE_TOOLProperty(this);

	/**
	 * After-load is the only action routed here, through handleAfterLoadAction.
	 */
	private AFTER_LOADAction afterLoad = new AFTER_LOADAction(this);
	private FORM_CLOSEAction formClose = new FORM_CLOSEAction(this);

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void createFlex() {
		// Stores null in place of a flex value; the invisible and disabled hooks below do the
		// same.
		setFlex(null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void createInvisible() {
		setInvisible(null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void createDisabled() {
		setDisabled(null);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean acceptedBy(IFormContainerControl parentFormControl) {
		return false; // never accepted by a parent container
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
		// Case-insensitive match: "YES" or "yes" gives true. Any other value, null included, gives
		// false, because the literal is the receiver.
		return "YES".equalsIgnoreCase(fullscreen.getValue());
	}
}
