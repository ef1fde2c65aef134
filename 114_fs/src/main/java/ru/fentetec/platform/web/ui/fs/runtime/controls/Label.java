/*
 * Captioned control of type LABEL that adds a style binding plus align and inscription properties,
 * each created with this label passed in, on top of what BaseCaptionedControl provides.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.STYLEBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.ALIGNProperty;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.INSCRIPTIONProperty;

public class Label extends BaseCaptionedControl {
	public static final String TYPE = "LABEL";

	private final STYLEBinding style = new STYLEBinding(this);
	private final ALIGNProperty align = new ALIGNProperty(this);
	private final INSCRIPTIONProperty inscription = new INSCRIPTIONProperty(this);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getType() {
		return TYPE;
	}

}
