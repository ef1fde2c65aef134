/*
 * Abstract image control holding an object binding and a requisite, both given this as their owner
 * at construction.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls;

import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings.OBJECTBinding;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.REQUISITERequisite;

public abstract class BaseImage extends BaseSimpleControl {

  @SuppressWarnings("unused")
  private final OBJECTBinding blobObjectRef = new OBJECTBinding(this);

  @SuppressWarnings("unused")
  private final REQUISITERequisite blobRequisite = new REQUISITERequisite(this);
}
