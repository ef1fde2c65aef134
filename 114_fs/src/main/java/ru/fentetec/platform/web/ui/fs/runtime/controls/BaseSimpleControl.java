/*
 * Abstract flex control adding invisible and disabled bindings and a qualifier property.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.DISABLEDBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.INVISIBLEBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.QUALIFIERProperty;

public abstract class BaseSimpleControl extends BaseFlexControl {
  private INVISIBLEBinding invisible;

  private DISABLEDBinding disabled;

  @SuppressWarnings("unused")
  private final QUALIFIERProperty qualifier;

  protected BaseSimpleControl() {
    // Overridable hooks run before any subclass field initializer or constructor body; BaseSubform
    // empties them and sets its own bindings afterwards through the setters.
    createInvisible();
    createDisabled();
    // Not a hook, so every subclass gets this property.
    qualifier = new QUALIFIERProperty(this);
  }

  protected void createInvisible() {
    setInvisible(new INVISIBLEBinding(this));
  }

  protected void setInvisible(final INVISIBLEBinding invisible) {
    this.invisible = invisible;
  }

  protected void createDisabled() {
    setDisabled(new DISABLEDBinding(this));
  }

  protected void setDisabled(DISABLEDBinding disabled) {
    this.disabled = disabled;
  }
}
