/*
 * Validation-parameter creator for SubInterfacePackage: after the inherited composition with the
 * in PLPCALL parameters, it also attaches the sub package's out PLPCALL parameters.
 */
package ru.fentetec.platform.web.ui.runtime;

import java.util.List;

import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallExpression;
import ru.fentetec.platform.web.ui.api.protocol.method.ValidateMethodParameters;

public class PLPCALLValidateSubMethodParametersCreator
    extends BasePLPCALLValidateMethodParametersCreator<SubInterfacePackage> {
  public PLPCALLValidateSubMethodParametersCreator(SubInterfacePackage ip,
      List<PLPCallExpression> inPLPCALLParameters) {
    super(ip, inPLPCALLParameters);
  }

  @Override
  protected void composeParameters(ValidateMethodParameters parameters) {
    super.composeParameters(parameters);
    // Set after super.composeParameters, so this value replaces any out parameters the parent
    // assigned.
    parameters.setOutPLPCALLParameters(ip.getOutPLPCALLParameters());
  }
}
