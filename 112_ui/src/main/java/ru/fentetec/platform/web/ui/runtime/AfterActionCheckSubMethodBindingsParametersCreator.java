/*
 * Binding-check creator for sub-packages. After the inherited composition it attaches the
 * package's outgoing PLPCALL parameters, which stay null unless open saw a PLPCALL call. It keeps
 * the inherited false refill answer.
 */
package ru.fentetec.platform.web.ui.runtime;

import ru.fentetec.platform.web.ui.api.protocol.method.CheckMethodBindingsParameters;

@SuppressWarnings("ClassWithOnlyPrivateConstructors")
public abstract class AfterActionCheckSubMethodBindingsParametersCreator
        extends AfterActionCheckStatelessBasedMethodBindingsParametersCreator<SubInterfacePackage> {

    protected AfterActionCheckSubMethodBindingsParametersCreator(SubInterfacePackage ip) {
        super(ip);
    }

    @Override
    protected void composeParameters(CheckMethodBindingsParameters parameters) {
        super.composeParameters(parameters);
        parameters.setOutPLPCALLParameters(ip.getOutPLPCALLParameters());
    }
}
