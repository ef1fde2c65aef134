/*
 * Builds the parameters for a nested validate call: the inherited base parameters, with the
 * sub-package's out PLPCALL parameters added after them.
 */
package ru.fentetec.platform.web.ui.runtime;

import ru.fentetec.platform.web.ui.api.protocol.method.ValidateMethodParameters;

// создатель параметров для вызова nested validate-метода
public class ValidateSubMethodParametersCreator extends BaseValidateMethodParametersCreator<SubInterfacePackage>
{
	public ValidateSubMethodParametersCreator(SubInterfacePackage ip, String pInfo)
	{
		super(ip, pInfo);
	}

	@Override
	protected void composeParameters(ValidateMethodParameters parameters)
	{
		super.composeParameters(parameters);
		parameters.setOutPLPCALLParameters(ip.getOutPLPCALLParameters());
	}
}
