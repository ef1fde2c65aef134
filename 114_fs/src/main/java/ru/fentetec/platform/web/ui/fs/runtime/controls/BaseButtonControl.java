/*
 * Captioned base for buttons that adds style and highlight bindings and an icon property, each
 * constructed with this control as its argument.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.HIGHLIGHTBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.STYLEBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.ICONProperty;

public abstract class BaseButtonControl extends BaseCaptionedControl {

	private final STYLEBinding style = new STYLEBinding(this);
	private final ICONProperty icon = new ICONProperty(this);
	private final HIGHLIGHTBinding highlight = new HIGHLIGHTBinding(this);

	protected BaseButtonControl() {}
}
