/*
 * Builds execute-method parameters: the regular action parameters plus the package's out PLPCALL
 * parameters, with commit requested unless the package says to skip it.
 */
package ru.fentetec.platform.web.ui.runtime;

import ru.fentetec.platform.web.ui.api.protocol.method.ExecuteMethodParameters;

public class ExecuteMethodParametersCreator
    extends RegularActionMethodParametersCreator<ExecuteMethodParameters, InterfacePackage<?>> {
  public ExecuteMethodParametersCreator(InterfacePackage<?> ip) {
    super(ip);
  }

  @Override
  protected ExecuteMethodParameters createParameters() {
    return new ExecuteMethodParameters();
  }

  @Override
  protected void composeParameters(ExecuteMethodParameters parameters) {
    super.composeParameters(parameters);
    parameters.setOutPLPCALLParameters(ip.getOutPLPCALLParameters());
  }

  @Override
  protected boolean isDoCommit() {
    // Inverted flag: a package with isSkipCommit true gives doCommit false, which the parent
    // composition writes through setDoCommit.
    return !ip.isSkipCommit();
  }
}
