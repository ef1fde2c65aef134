/*
 * Builds the parameters for the PLPCALL validate that open runs after the default validate. After
 * the base fills the head method ID, it copies the package's commit flag, marks the request as
 * PLPCALL, and attaches the incoming expressions given at construction. No abstract members
 * remain, so subclasses need only bind the package type.
 */
package ru.fentetec.platform.web.ui.runtime;

import java.util.List;

import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallExpression;
import ru.fentetec.platform.web.ui.api.protocol.method.ValidateMethodParameters;

public abstract class BasePLPCALLValidateMethodParametersCreator<TInterfacePackage extends BaseInterfacePackage>
        extends ActionMethodParametersCreator<ValidateMethodParameters, TInterfacePackage> {

    /**
     * Passed on unchanged; null or empty lists are not rejected here.
     */
    private final List<PLPCallExpression> inPLPCALLParameters;

    protected BasePLPCALLValidateMethodParametersCreator(TInterfacePackage ip, List<PLPCallExpression> inPLPCALLParameters) {
        super(ip);
        this.inPLPCALLParameters = inPLPCALLParameters;
    }

    @Override
    protected ValidateMethodParameters createParameters() {
        return new ValidateMethodParameters();
    }

    @Override
    protected void composeParameters(ValidateMethodParameters parameters) {
        parameters.setDoCommit(ip.isDoCommit());
        parameters.setPLPCALL(true);
        parameters.setInPLPCALLParameters(inPLPCALLParameters);
    }
}
