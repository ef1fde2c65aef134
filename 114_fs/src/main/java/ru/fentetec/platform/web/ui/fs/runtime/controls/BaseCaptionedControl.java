/*
 * Simple control base that adds a caption binding constructed with this control as its argument.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.CAPTIONBinding;

public abstract class BaseCaptionedControl extends BaseSimpleControl {

	private CAPTIONBinding caption = new CAPTIONBinding(this);

	protected BaseCaptionedControl() {}
}
