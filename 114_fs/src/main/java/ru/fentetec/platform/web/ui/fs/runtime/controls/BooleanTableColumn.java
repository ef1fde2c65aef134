/*
 * Editable table column for boolean values, identified by its type constant.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

public class BooleanTableColumn extends BaseEditableTableColumn {
  public static final String TYPE = "BOOLEAN_TABLE_COLUMN";

  public BooleanTableColumn() {
  }

  @Override
  public String getType() {
    return TYPE;
  }
}
