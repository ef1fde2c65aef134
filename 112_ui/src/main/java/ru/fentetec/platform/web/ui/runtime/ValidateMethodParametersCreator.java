package ru.fentetec.platform.web.ui.runtime;

// создатель параметров для вызова базового validate-метода
public class ValidateMethodParametersCreator extends BaseValidateMethodParametersCreator<InterfacePackage<?>>
{
	/**
	 * Adds nothing to the base creator; used for top-level packages.
	 */
	public ValidateMethodParametersCreator(InterfacePackage<?> ip, String pInfo)
	{
		super(ip, pInfo);
	}
}
