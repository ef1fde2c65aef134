/*
 * Concrete regular-package binding-check creator that adds nothing to
 * CheckMethodBindingsParametersCreator beyond binding the package type.
 */
package ru.fentetec.platform.web.ui.runtime;

@SuppressWarnings("ClassWithOnlyPrivateConstructors")
public class AfterSubInterfacePackageValidateCheckRegularMethodBindingsParametersCreator
        extends CheckMethodBindingsParametersCreator<RegularInterfacePackage> {

    public AfterSubInterfacePackageValidateCheckRegularMethodBindingsParametersCreator(RegularInterfacePackage ip) {
        super(ip);
    }
}
