/*
 * Abstract dropdown list bound to an array requisite. At construction it creates placeholder,
 * selected-index, tooltip, highlight and read-only bindings and an index-change action, each given
 * this as its owner.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.INDEX_CHANGEAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.ARRAY_REQUISITEBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.HIGHLIGHTBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.INDEXBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.PLACE_HOLDERBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.READ_ONLYBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.TOOLTIPBinding;

public abstract class BaseDropdownList extends BaseCaptionedControl implements IArrayRequisiteControl {

  /**
   * Built through the overridable createArray during field initialization, before any subclass
   * field is set, so an override must not read its own class's fields.
   */
  private ARRAY_REQUISITEBinding array = createArray();

  private PLACE_HOLDERBinding placeHolder = new PLACE_HOLDERBinding(this);

  private INDEXBinding index = new INDEXBinding(this);

  private INDEX_CHANGEAction indexChange = new INDEX_CHANGEAction(this);

  private TOOLTIPBinding tooltip = new TOOLTIPBinding(this);

  private HIGHLIGHTBinding highlight = new HIGHLIGHTBinding(this);

  private READ_ONLYBinding readOnly = new READ_ONLYBinding(this);

  protected BaseDropdownList() {
  }

  /**
   * Override point for supplying a different array binding.
   */
  protected ARRAY_REQUISITEBinding createArray() {
    return new ARRAY_REQUISITEBinding(this);
  }
}
