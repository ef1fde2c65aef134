/*
 * Extends the base package contract with server execution, CLOB loading and a close variant that
 * takes a nested flag.
 */
package ru.fentetec.platform.web.ui.runtime;

import ru.fentetec.platform.web.ui.exceptions.UIException;

public interface IInterfacePackage extends IBaseInterfacePackage {
  public void execute() throws UIException;

  public String getCLOBValue(String quolifier) throws UIException;

  public void close(boolean nested) throws UIException;
}
