/*
 * Finds getter and setter methods through Hibernate's BasicPropertyAccessor and returns them as
 * Suppliers of Method.
 */
package ru.fentetec.platform.hibernate.impl;

import java.lang.reflect.Method;
import java.util.function.Supplier;

import org.hibernate.property.BasicPropertyAccessor;

import ru.fentetec.platform.hibernate.PropertyAccessorService;

public class PropertyAccessorServiceImpl implements PropertyAccessorService {

	@Override
	public Supplier<Method> getSetter(Class<?> theClass, String propertyName) {
		BasicPropertyAccessor basic = new BasicPropertyAccessor();
		try {
			// The accessor lookup runs now, inside the try; only getMethod is deferred. If the
			// lookup throws, the exception is dropped and the method returns null.
			return basic.getSetter(theClass, propertyName)::getMethod;
		} catch (Exception e) {}
		return null;
	}

	@Override
	public Supplier<Method> getGetter(Class<?> theClass, String propertyName) {
		BasicPropertyAccessor basic = new BasicPropertyAccessor();
		try {
			return basic.getGetter(theClass, propertyName)::getMethod;
		} catch (Exception e) {}
		return null;
	}

}
