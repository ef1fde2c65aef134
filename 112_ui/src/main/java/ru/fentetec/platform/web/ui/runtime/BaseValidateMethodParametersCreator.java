/*
 * Builds parameters for the ordinary validate run by validate(pInfo). After the parent's
 * composition it stores the pInfo string as P_INFO. It answers the parent's commit question by
 * delegating to the package's own isDoCommit.
 */
package ru.fentetec.platform.web.ui.runtime;

import ru.fentetec.platform.web.ui.api.protocol.method.ValidateMethodParameters;

@SuppressWarnings("ClassWithOnlyPrivateConstructors")
public abstract class BaseValidateMethodParametersCreator<TInterfacePackage extends BaseInterfacePackage> extends
        RegularActionMethodParametersCreator<ValidateMethodParameters, TInterfacePackage> {

    private final String pInfo;

    protected BaseValidateMethodParametersCreator(TInterfacePackage ip, String pInfo) {
        super(ip);
        this.pInfo = pInfo;
    }

    @Override
    protected ValidateMethodParameters createParameters() {
        return new ValidateMethodParameters();
    }

    @Override
    protected void composeParameters(ValidateMethodParameters parameters) {
        super.composeParameters(parameters);
        parameters.setP_INFO(pInfo);
    }

    @Override
    protected boolean isDoCommit() {
        return ip.isDoCommit();
    }
}
