/*
 * Concrete stateless-package creator adding nothing to its parent, so it inherits the false refill
 * answer and base composition.
 */
package ru.fentetec.platform.web.ui.runtime;

public class AfterSubInterfacePackageValidateCheckStatelessMethodBindingsParametersCreator
        extends AfterActionCheckStatelessBasedMethodBindingsParametersCreator<StatelessInterfacePackage> {

    public AfterSubInterfacePackageValidateCheckStatelessMethodBindingsParametersCreator(StatelessInterfacePackage ip) {
        super(ip);
    }
}
