/*
 * Editable table column that also carries a style binding owned by this column.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.STYLEBinding;

public abstract class BaseStylizedTableColumn extends BaseEditableTableColumn {

  @SuppressWarnings("unused")
  private STYLEBinding style = new STYLEBinding(this);

  protected BaseStylizedTableColumn() {
  }
}
