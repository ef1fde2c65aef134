/*
 * Represents a read-only reference to a method's result. Reading returns the result object of the
 * method resolved from the stack, writing always throws UnsupportedOperationException, and its
 * feature is the method's own feature name.
 */
package ru.fentetec.platform.web.api.protocol.method.plpcall;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.business.runtime.method.IBaseMethod;
import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.web.api.protocol.ApplicationException;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "PLPResult")
public class PLPCallResult extends PLPCallBindable implements IPLPCallFeature {
    
    @Override
    public Object getValue(MethodStack stack) throws ApplicationException, RuntimeException {
        return getMethod(stack).getResultAsObject();
    }

    @Override
    public void setValue(MethodStack stack, Object value) throws RuntimeException {
        throw new UnsupportedOperationException("Result is read only");
    }
    
    /**
     * Uses the no-argument getFeatureName because a result has no grid index or struct item;
     * checked failures are wrapped in CoreRuntimeException.
     */
    @Override
    public Object getFeature(IBaseMethod method) throws RuntimeException {
        try {
            return method.getFeatureName();
        } catch (Exception e) {
            throw new CoreRuntimeException(e);
        }
    }


}
