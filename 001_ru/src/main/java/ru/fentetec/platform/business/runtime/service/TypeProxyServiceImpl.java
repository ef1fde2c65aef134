/*
 * Unwraps a JDBC LOB that Hibernate hands out as a java.lang.reflect.Proxy. The proxy's invocation
 * handler is cast to the matching Hibernate serializable LOB proxy, and the LOB it wraps is
 * returned.
 */
package ru.fentetec.platform.business.runtime.service;

import java.lang.reflect.Proxy;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.NClob;

import org.hibernate.engine.jdbc.SerializableBlobProxy;
import org.hibernate.engine.jdbc.SerializableClobProxy;
import org.hibernate.engine.jdbc.SerializableNClobProxy;
import org.hibernate.service.UnknownUnwrapTypeException;

import ru.fentetec.platform.core.runtime.type.proxy.TypeProxyService;

public class TypeProxyServiceImpl implements TypeProxyService {
    
    @Override
    public <T> T unwrap(T proxy, Class<T> clasz) {
        // Only Clob, NClob and Blob are handled, and the requested class is compared exactly. Any
        // other class, including a subtype of these three, ends in UnknownUnwrapTypeException.
        if (clasz.equals(Clob.class)) {
            return clasz.cast(
                    SerializableClobProxy.class.cast(
                            Proxy.getInvocationHandler(proxy)).getWrappedClob());
        } else if (clasz.equals(NClob.class)) {
            return clasz.cast(
                    SerializableNClobProxy.class.cast(
                            Proxy.getInvocationHandler(proxy)).getWrappedClob());
        } else if (clasz.equals(Blob.class)) {
            return clasz.cast(
                    SerializableBlobProxy.class.cast(
                            Proxy.getInvocationHandler(proxy)).getWrappedBlob());
        } else {
            throw new UnknownUnwrapTypeException(clasz);
        }
    }
}
