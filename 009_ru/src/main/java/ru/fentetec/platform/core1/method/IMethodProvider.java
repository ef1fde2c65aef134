/*
 * Declares a method that exchanges InterfaceParameters and adds checking, validation and clearing
 * on top of IMethod.
 */
package ru.fentetec.platform.core1.method;

import ru.fentetec.platform.business.runtime.method.IMethod;
import ru.fentetec.platform.core1.method.arguments.InterfaceParameters;

public interface IMethodProvider extends IMethod {

    void set(InterfaceParameters p_params);
    InterfaceParameters get(boolean p_to_rpc);
    boolean validate(boolean p_to_rpc);

    boolean check(String value);

    void clear();
}
