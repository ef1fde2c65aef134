/*
 * Stateless-package binding-check creator. It combines the inherited false refill answer with the
 * base composition, then sets the for-under-top flag to true on the result.
 */
package ru.fentetec.platform.web.ui.runtime;

import ru.fentetec.platform.web.ui.api.protocol.method.CheckMethodBindingsParameters;

public class AfterCalleeExecuteCheckStatelessMethodBindingsParametersCreator
        extends AfterActionCheckStatelessBasedMethodBindingsParametersCreator<StatelessInterfacePackage> {

    public AfterCalleeExecuteCheckStatelessMethodBindingsParametersCreator(StatelessInterfacePackage ip) {
        super(ip);
    }

    @Override
    protected void composeParameters(CheckMethodBindingsParameters parameters) {
        super.composeParameters(parameters);
        parameters.setForUnderTop(true);
    }
}
