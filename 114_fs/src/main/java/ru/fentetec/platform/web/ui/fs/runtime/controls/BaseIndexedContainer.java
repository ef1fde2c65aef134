/*
 * Abstract container with a selected-index binding and an index-change action that admits only
 * embedded panels as children.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.INDEX_CHANGEAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.INDEXBinding;

public abstract class BaseIndexedContainer extends BaseContainer {

  @SuppressWarnings("unused")
  private INDEXBinding index = new INDEXBinding(this, false);

  @SuppressWarnings("unused")
  private INDEX_CHANGEAction indexChange = new INDEX_CHANGEAction(this);

  protected BaseIndexedContainer() {
  }

  @Override
  protected boolean canAccept(IFormControl child) {
    // Any other child type is refused by this check.
    return child instanceof EmbeddedPanel;
  }
}
