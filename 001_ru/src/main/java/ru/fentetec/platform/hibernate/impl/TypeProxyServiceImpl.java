/*
 * Converts LOBs to and from Hibernate's serializable JDK proxies. wrap generates a proxy for a
 * Clob, NClob or Blob, and unwrap reads the original LOB back out of the proxy's invocation
 * handler.
 */
package ru.fentetec.platform.hibernate.impl;

import java.lang.reflect.Proxy;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.NClob;

import org.hibernate.HibernateException;
import org.hibernate.engine.jdbc.SerializableBlobProxy;
import org.hibernate.engine.jdbc.SerializableClobProxy;
import org.hibernate.engine.jdbc.SerializableNClobProxy;
import org.hibernate.service.UnknownUnwrapTypeException;

import ru.fentetec.platform.core.runtime.service.TypeProxyService;

public class TypeProxyServiceImpl implements TypeProxyService {

	@Override
	public <T> T unwrap(T proxy, Class<T> clasz) {
		Object object;
		// Dispatch uses equals on clasz, so clasz must be exactly Clob, NClob or Blob. proxy must
		// be a JDK proxy whose handler is the matching Hibernate class, or getInvocationHandler or
		// the cast throws.
		if(clasz.equals(Clob.class)) {
			object = SerializableClobProxy.class.cast(Proxy.getInvocationHandler(proxy)).getWrappedClob();
		} else if(clasz.equals(NClob.class)) {
			object = SerializableNClobProxy.class.cast(Proxy.getInvocationHandler(proxy)).getWrappedClob();
		} else if(clasz.equals(Blob.class)) {
			object = SerializableBlobProxy.class.cast(Proxy.getInvocationHandler(proxy)).getWrappedBlob();
		} else {
			throw new UnknownUnwrapTypeException(clasz);
		}
		return clasz.cast(object);
	}

	@Override
	public <T> T wrap(T object, Class<T> clasz) {
		Object proxy;
		if(clasz.equals(Clob.class)) {
			proxy = SerializableClobProxy.generateProxy((Clob)object);
		} else if(clasz.equals(NClob.class)) {
			proxy = SerializableNClobProxy.generateProxy((NClob)object);
		} else if(clasz.equals(Blob.class)) {
			proxy = SerializableBlobProxy.generateProxy((Blob)object);
		} else {
			// Unknown types fail here with HibernateException, rather than the
			// UnknownUnwrapTypeException that unwrap throws.
			throw new HibernateException("Cannot wrap unknown type [" + clasz.getName() + "]");
		}
		return clasz.cast(proxy);
	}

}
