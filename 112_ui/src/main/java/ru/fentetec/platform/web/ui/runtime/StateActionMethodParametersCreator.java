/*
 * Puts the controls' states into state-action parameters. When the package needs its state
 * refilled, it also fills in the class and object.
 */
package ru.fentetec.platform.web.ui.runtime;

import ru.fentetec.platform.web.ui.api.protocol.method.StateActionMethodParameters;

public abstract class StateActionMethodParametersCreator<TParameters extends StateActionMethodParameters<?>, TInterfacePackage extends BaseInterfacePackage>
			extends ActionMethodParametersCreator<TParameters, TInterfacePackage>
{
	protected StateActionMethodParametersCreator(TInterfacePackage ip)
	{
		super(ip);
	}

	@Override
	protected void composeParameters(TParameters parameters)
	{
		// The flag is read once so that getState and the fill step agree. For example, true gives
		// getState(false) followed by fillClassAndObject.
		boolean refillState = needRefillState();
		parameters.setControlsStates(ip.getState(!refillState));
		if (refillState)
			ip.fillClassAndObject(parameters);
	}

	protected boolean needRefillState()
	{
		return ip.needRefillState();
	}
}
