/*
 * Abstract captioned table container that accepts only table columns. It has index, row-select,
 * rows and hide-header parameters. Each column added is registered with the table's multi-column
 * array binding.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.ROW_SELECTAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.INDEXBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.MultiColumnArrayBasedBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.HIDE_HEADERProperty;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.ROWSProperty;

public abstract class BaseTableControl extends BaseCaptionedContainer {

  @SuppressWarnings("unused")
  private final INDEXBinding index = new INDEXBinding(this, false);

  @SuppressWarnings("unused")
  private final ROW_SELECTAction rowSelect = new ROW_SELECTAction(this);

  @SuppressWarnings("unused")
  private final ROWSProperty rows = new ROWSProperty(this);

  @SuppressWarnings("unused")
  private final HIDE_HEADERProperty hideHeader = new HIDE_HEADERProperty(this);

  /**
   * Null here; it must be set before any column is added, because addChild passes it to the
   * column.
   */
  protected MultiColumnArrayBasedBinding array = null;

  protected BaseTableControl() {
  }

  @Override
  public void addChild(final IFormControl child) throws UIException {
    // The base container runs first, and the column is then registered in the array.
    super.addChild(child);
    // The cast relies on the child being a BaseTableColumn, which is the only type canAccept
    // admits.
    final BaseTableColumn column = (BaseTableColumn)child;
    column.addToArray(array);
  }

  @Override
  protected boolean canAccept(final IFormControl child) {
    return child instanceof BaseTableColumn;
  }
}
