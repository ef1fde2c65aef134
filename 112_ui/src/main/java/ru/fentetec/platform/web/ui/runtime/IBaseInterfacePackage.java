/*
 * Declares what any interface package offers client code, whether top-level or sub package:
 * reading control values and arrays, resetting update marks, validation, closing, opening a sub
 * package or a package above it, and handling print commands. Through ICaller and ICallee, the
 * same package can act as caller and as callee. Every operation may fail with UIException.
 */
package ru.fentetec.platform.web.ui.runtime;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.runtime.accessibility.IInterfacePackageOpenHandler;
import ru.fentetec.platform.web.ui.runtime.callmanager.ICallee;
import ru.fentetec.platform.web.ui.runtime.callmanager.ICaller;
import ru.fentetec.platform.web.ui.runtime.valuesstorage.IInterfacePackageArray;
import ru.fentetec.platform.web.ui.runtime.valuesstorage.IInterfacePackageValue;

public interface IBaseInterfacePackage extends ICaller, ICallee {
  public IInterfacePackageValue getValue(String controlName) throws UIException;

  public IInterfacePackageArray getArray(String controlName) throws UIException;

  public void resetUpdated() throws UIException;

  public void validate(String pInfo) throws UIException;

  public void close() throws UIException;

  public ISubInterfacePackage openSubInterfacePackage(String controlName, IInterfacePackageOpenHandler openHandler)
      throws UIException;

  public IInterfacePackage openInterfacePackageAbove(String controlName) throws UIException;

  public IInterfacePackage openInterfacePackageAbove(String controlName, IInterfacePackageOpenHandler openHandler)
      throws UIException;

  public void handlePrintCommand(String command, String classId, String requisiteName, String objectId)
      throws UIException;
}
