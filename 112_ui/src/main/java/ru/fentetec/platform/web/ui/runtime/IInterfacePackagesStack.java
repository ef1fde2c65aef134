/*
 * Contract of a stack of interface packages: opening a new package with an optional open handler,
 * and draining the session buffer.
 */
package ru.fentetec.platform.web.ui.runtime;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.runtime.accessibility.IInterfacePackageOpenHandler;

public interface IInterfacePackagesStack {
  public IInterfacePackage openInterfacePackage(String controlName, IInterfacePackageOpenHandler openHandler)
      throws UIException;

  public void readSessionBuffer();
}
