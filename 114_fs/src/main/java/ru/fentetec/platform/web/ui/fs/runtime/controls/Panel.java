/*
 * Panel control of type PANEL that adds a border property to BasePanel; MainPanel extends it.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.BORDERProperty;

/**
 * <p>
 * Контейнер-панель.
 * </p>
 */
public class Panel extends BasePanel {
	public static final String TYPE = "PANEL";

	private BORDERProperty border = new BORDERProperty(this);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getType() {
		return TYPE;
	}
}
