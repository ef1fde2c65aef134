/*
 * Builds default validation parameters from a package: the commit flag and class/object come from
 * the package, the PLPCALL flag is the one given at construction, and the called-from-another mark
 * is fixed.
 */
package ru.fentetec.platform.web.ui.runtime;

import ru.fentetec.platform.web.ui.api.protocol.method.DefaultValidateMethodParameters;

public class DefaultValidateMethodParametersCreator
    extends ActionMethodParametersCreator<DefaultValidateMethodParameters, BaseInterfacePackage> {
  /**
   * Fixed per creator; every parameters object it composes gets this same value.
   */
  private final boolean isPLPCALL;

  public DefaultValidateMethodParametersCreator(BaseInterfacePackage ip, boolean isPLPCALL) {
    super(ip);
    this.isPLPCALL = isPLPCALL;
  }

  @Override
  protected DefaultValidateMethodParameters createParameters() {
    return new DefaultValidateMethodParameters();
  }

  @Override
  protected void composeParameters(DefaultValidateMethodParameters parameters) {
    parameters.setDoCommit(ip.isDoCommit());
    ip.fillClassAndObject(parameters);
    parameters.setPLPCALL(isPLPCALL);
    // Always true for parameters built by this creator; no constructor argument changes it.
    parameters.setCalledFromAnother(true);
  }
}
