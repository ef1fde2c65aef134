/*
 * Validation-parameter creator for InterfacePackage; all composition is inherited from
 * BasePLPCALLValidateMethodParametersCreator, given the in PLPCALL parameters.
 */
package ru.fentetec.platform.web.ui.runtime;

import java.util.List;

import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallExpression;

public class PLPCALLValidateMethodParametersCreator
    extends BasePLPCALLValidateMethodParametersCreator<InterfacePackage<?>> {
  public PLPCALLValidateMethodParametersCreator(InterfacePackage<?> ip, List<PLPCallExpression> inPLPCALLParameters) {
    super(ip, inPLPCALLParameters);
  }
}
