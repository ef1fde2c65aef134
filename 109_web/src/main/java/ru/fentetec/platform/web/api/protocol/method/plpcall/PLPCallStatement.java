/*
 * Defines the contract for every call statement: resolve the target method from the method stack,
 * then read or write a value through that method.
 */
package ru.fentetec.platform.web.api.protocol.method.plpcall;

import ru.fentetec.platform.business.runtime.method.IBaseMethod;
import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.web.api.protocol.ApplicationException;

public interface PLPCallStatement {

    IBaseMethod getMethod(MethodStack stack) throws RuntimeException;

    Object getValue(MethodStack stack) throws ApplicationException, RuntimeException;

    void setValue(MethodStack stack, Object value) throws ApplicationException, RuntimeException;
}
