/*
 * Button control whose click action is given this as its owner, identified by its type constant.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.CLICKAction;

public class Button extends BaseButtonControl {
  public static final String TYPE = "BUTTON";

  @SuppressWarnings("unused")
  private CLICKAction click = new CLICKAction(this);

  public Button() {
  }

  @Override
  public String getType() {
    return TYPE;
  }
}
