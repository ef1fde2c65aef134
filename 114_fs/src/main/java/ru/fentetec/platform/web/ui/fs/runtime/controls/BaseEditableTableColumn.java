/*
 * Abstract table column whose cells can be edited. It adds a value requisite, an editable property
 * and a complete-edit action. When the column joins a table's array, it registers the requisite as
 * updatable after the base column registration.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.COMPLETE_EDITAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.MultiColumnArrayBasedBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.EDITABLEProperty;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.REQUISITEInputOutputMultipleableArrayRequisite;

public abstract class BaseEditableTableColumn extends BaseTableColumn {

  /**
   * Built through the overridable createRequisite during field initialization, before subclass
   * fields are set.
   */
  private REQUISITEInputOutputMultipleableArrayRequisite requisite = createRequisite();

  @SuppressWarnings("unused")
  private final EDITABLEProperty editable = new EDITABLEProperty(this);

  @SuppressWarnings("unused")
  private final COMPLETE_EDITAction completeEdit = new COMPLETE_EDITAction(this);

  protected BaseEditableTableColumn() {
  }

  protected REQUISITEInputOutputMultipleableArrayRequisite createRequisite() {
    // Override point for supplying a different value requisite.
    return new REQUISITEInputOutputMultipleableArrayRequisite(this);
  }

  @Override
  public void addToArray(final MultiColumnArrayBasedBinding array) throws UIException {
    // Registers the column first; the requisite is added to the array only after that.
    super.addToArray(array);
    array.addUpdatableValueRequisite(requisite);
  }
}
