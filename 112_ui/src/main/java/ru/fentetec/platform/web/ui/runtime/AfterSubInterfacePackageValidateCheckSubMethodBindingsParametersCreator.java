/*
 * Concrete sub-package creator adding nothing, so it inherits the PLPCALL out-parameter
 * composition and false refill answer.
 */
package ru.fentetec.platform.web.ui.runtime;

@SuppressWarnings("ClassWithOnlyPrivateConstructors")
public class AfterSubInterfacePackageValidateCheckSubMethodBindingsParametersCreator
        extends AfterActionCheckSubMethodBindingsParametersCreator {

    public AfterSubInterfacePackageValidateCheckSubMethodBindingsParametersCreator(SubInterfacePackage ip) {
        super(ip);
    }
}
