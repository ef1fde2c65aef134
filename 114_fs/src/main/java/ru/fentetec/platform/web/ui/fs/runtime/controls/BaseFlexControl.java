/*
 * Abstract control that creates a flex property through an overridable hook during construction.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.FLEXProperty;

public abstract class BaseFlexControl extends BaseControl {

  private FLEXProperty flex;

  protected BaseFlexControl() {
    // Calls an overridable hook, so subclasses can replace the property or create none;
    // BaseSubform empties it and uses setFlex instead.
    createFlex();
  }

  protected void createFlex() {
    setFlex(new FLEXProperty(this));
  }

  protected void setFlex(final FLEXProperty flex) {
    this.flex = flex;
  }
}
