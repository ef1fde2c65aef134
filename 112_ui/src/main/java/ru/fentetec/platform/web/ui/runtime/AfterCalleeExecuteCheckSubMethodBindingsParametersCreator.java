/*
 * Sub-package binding-check creator. The parent's composition attaches the outgoing PLPCALL
 * parameters, and this class then sets the for-under-top flag to true.
 */
package ru.fentetec.platform.web.ui.runtime;

import ru.fentetec.platform.web.ui.api.protocol.method.CheckMethodBindingsParameters;

@SuppressWarnings("ClassWithOnlyPrivateConstructors")
public class AfterCalleeExecuteCheckSubMethodBindingsParametersCreator
        extends AfterActionCheckSubMethodBindingsParametersCreator {

    public AfterCalleeExecuteCheckSubMethodBindingsParametersCreator(SubInterfacePackage ip) {
        super(ip);
    }

    @Override
    protected void composeParameters(CheckMethodBindingsParameters parameters) {
        super.composeParameters(parameters);
        parameters.setForUnderTop(true);
    }
}
