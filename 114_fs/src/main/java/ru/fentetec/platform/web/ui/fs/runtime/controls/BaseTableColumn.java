/*
 * Abstract table column that joins a table's multi-column array and keeps a list of per-row
 * requisites. It holds style, disabled, tooltip and highlight requisites, a row-select action and
 * an alignment property. Only a BaseTableControl accepts it, and that table calls addToArray when
 * it adds the column.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.actions.ROW_SELECTAction;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.MultiColumnArrayBasedBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.ALIGNProperty;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.DISABLED_REQUISITERequisite;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.HIGHLIGHT_REQUISITERequisite;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.IArrayRequisite;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.IMultipleableArrayRequisite;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.STYLE_REQUISITERequisite;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.TOOLTIP_REQUISITERequisite;

public abstract class BaseTableColumn extends BaseCaptionedControl implements IMultiArrayRequisitesControl, IArrayRequisitesHolder {

  /**
   * Declared first, so the list already exists when the requisite fields below are built with
   * this.
   */
  private final List<IMultipleableArrayRequisite> requisites = new ArrayList<>();

  private final STYLE_REQUISITERequisite styleRequisite = new STYLE_REQUISITERequisite(this);

  private final DISABLED_REQUISITERequisite disabledRequisite = new DISABLED_REQUISITERequisite(this);

  private final TOOLTIP_REQUISITERequisite tooltipRequisite = new TOOLTIP_REQUISITERequisite(this);

  private final HIGHLIGHT_REQUISITERequisite highlightRequisite = new HIGHLIGHT_REQUISITERequisite(this);

  @SuppressWarnings("unused")
  private final ROW_SELECTAction rowSelect = new ROW_SELECTAction(this);

  @SuppressWarnings("unused")
  private final ALIGNProperty align = new ALIGNProperty(this);

  protected BaseTableColumn() {
  }

  @Override
  public boolean acceptedBy(final IFormContainerControl parent) {
    return parent instanceof BaseTableControl;
  }

  @Override
  public void addRequisite(final IMultipleableArrayRequisite requisite) {
    // Appends with no duplicate or null check.
    requisites.add(requisite);
  }

  @Override
  public List<? extends IArrayRequisite> getRequisites() {
    // Returns the internal list itself, so callers see later additions.
    return requisites;
  }

  public void addToArray(final MultiColumnArrayBasedBinding array) throws UIException {
    // Subclasses override this to register extra requisites after the column itself.
    array.addColumn(this);
  }
}
