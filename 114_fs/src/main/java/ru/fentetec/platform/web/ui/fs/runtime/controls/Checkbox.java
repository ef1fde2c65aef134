/*
 * Captioned checkbox control with tooltip and value bindings and a value-change action, each given
 * this as its owner. The type constant is the value getType returns, and composeDescription writes
 * it under the type key.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.VALUE_CHANGEAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.TOOLTIPBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.VALUEBinding;

public class Checkbox extends BaseCaptionedControl {
  public static final String TYPE = "CHECKBOX";

  @SuppressWarnings("unused")
  private final TOOLTIPBinding tooltip = new TOOLTIPBinding(this);

  @SuppressWarnings("unused")
  private final VALUEBinding value = new VALUEBinding(this);

  @SuppressWarnings("unused")
  private final VALUE_CHANGEAction valueChange = new VALUE_CHANGEAction(this);

  public Checkbox() {
  }

  @Override
  public String getType() {
    return TYPE;
  }
}
