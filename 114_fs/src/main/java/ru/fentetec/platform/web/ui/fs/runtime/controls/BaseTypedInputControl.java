/*
 * Abstract input field holding a typed value binding that subclasses assign.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.TypedInputOutputBinding;

public abstract class BaseTypedInputControl extends BaseFieldControl {

  protected TypedInputOutputBinding value;
}
