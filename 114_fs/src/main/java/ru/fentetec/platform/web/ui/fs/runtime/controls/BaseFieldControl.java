/*
 * Abstract captioned input field. At construction it creates placeholder, tooltip, highlight,
 * read-only and alignment parameters plus lost-focus and value-change actions, each given this as
 * its owner. The fields are never read in this class, which is why they carry unused warnings; the
 * work is done in the constructor calls that receive this.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.LOST_FOCUSAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.VALUE_CHANGEAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.HIGHLIGHTBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.PLACE_HOLDERBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.READ_ONLYBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.TOOLTIPBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.ALIGNProperty;

public abstract class BaseFieldControl extends BaseCaptionedControl {

  @SuppressWarnings("unused")
  private PLACE_HOLDERBinding placeHolder = new PLACE_HOLDERBinding(this);

  @SuppressWarnings("unused")
  private TOOLTIPBinding tooltip = new TOOLTIPBinding(this);

  @SuppressWarnings("unused")
  private HIGHLIGHTBinding highlight = new HIGHLIGHTBinding(this);

  @SuppressWarnings("unused")
  private READ_ONLYBinding readOnly = new READ_ONLYBinding(this);

  @SuppressWarnings("unused")
  private ALIGNProperty align = new ALIGNProperty(this);

  @SuppressWarnings("unused")
  private LOST_FOCUSAction lostFocus = new LOST_FOCUSAction(this);

  @SuppressWarnings("unused")
  private VALUE_CHANGEAction valueChange = new VALUE_CHANGEAction(this);

  protected BaseFieldControl() {
  }
}
