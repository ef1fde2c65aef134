/*
 * Binding-check creator base tied to BaseInterfacePackage whose needRefillState always returns
 * true. checkMethodBindingsOnBefore accepts only this type, and uses it only when the package
 * needs a refill.
 */
package ru.fentetec.platform.web.ui.runtime;

@SuppressWarnings("ClassWithOnlyPrivateConstructors")
public abstract class BeforeActionCheckStatelessBasedMethodBindingsParametersCreator
        extends CheckMethodBindingsParametersCreator<BaseInterfacePackage> {

    protected BeforeActionCheckStatelessBasedMethodBindingsParametersCreator(BaseInterfacePackage ip) {
        super(ip);
    }

    @Override
    protected boolean needRefillState() {
        return true;
    }
}
