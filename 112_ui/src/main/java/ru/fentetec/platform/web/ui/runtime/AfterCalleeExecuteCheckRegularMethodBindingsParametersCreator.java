/*
 * Binding-check creator for regular packages that keeps the base composition and then sets the
 * for-under-top flag to true. It extends CheckMethodBindingsParametersCreator directly, so its
 * refill answer comes from that class.
 */
package ru.fentetec.platform.web.ui.runtime;

import ru.fentetec.platform.web.ui.api.protocol.method.CheckMethodBindingsParameters;

@SuppressWarnings("ClassWithOnlyPrivateConstructors")
public class AfterCalleeExecuteCheckRegularMethodBindingsParametersCreator
        extends CheckMethodBindingsParametersCreator<RegularInterfacePackage> {

    public AfterCalleeExecuteCheckRegularMethodBindingsParametersCreator(RegularInterfacePackage ip) {
        super(ip);
    }

    @Override
    protected void composeParameters(CheckMethodBindingsParameters parameters) {
        super.composeParameters(parameters);
        parameters.setForUnderTop(true);
    }
}
