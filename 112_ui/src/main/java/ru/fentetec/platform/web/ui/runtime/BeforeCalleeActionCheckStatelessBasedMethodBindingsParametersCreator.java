/*
 * Builds the same binding-check parameters as its parent class, then sets the under-top flag on
 * them.
 */
package ru.fentetec.platform.web.ui.runtime;

import ru.fentetec.platform.web.ui.api.protocol.method.CheckMethodBindingsParameters;

public class BeforeCalleeActionCheckStatelessBasedMethodBindingsParametersCreator
    extends BeforeActionCheckStatelessBasedMethodBindingsParametersCreator {
  public BeforeCalleeActionCheckStatelessBasedMethodBindingsParametersCreator(BaseInterfacePackage ip) {
    super(ip);
  }

  @Override
  protected void composeParameters(CheckMethodBindingsParameters parameters) {
    super.composeParameters(parameters);
    // Set after super.composeParameters so the flag is true even if the parent assigned it.
    parameters.setForUnderTop(true);
  }
}
