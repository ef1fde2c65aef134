/*
 * Abstract base for binding-check parameter creators whose needRefillState always returns false.
 * Its stateless and sub-package subclasses inherit that answer.
 */
package ru.fentetec.platform.web.ui.runtime;

public abstract class AfterActionCheckStatelessBasedMethodBindingsParametersCreator<TInterfacePackage extends BaseInterfacePackage>
        extends CheckMethodBindingsParametersCreator<TInterfacePackage> {

    protected AfterActionCheckStatelessBasedMethodBindingsParametersCreator(TInterfacePackage ip) {
        super(ip);
    }

    @Override
    protected boolean needRefillState() {
        return false;
    }
}
