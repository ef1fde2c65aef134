package ru.fentetec.platform.hibernate;

import java.lang.reflect.Method;
import java.util.function.Supplier;

/**
 * Finds the accessor methods Hibernate uses for a property. Each method returns null when the
 * accessor cannot be resolved.
 */
public interface PropertyAccessorService {

	Supplier<Method> getSetter(Class<?> theClass, String propertyName);

	Supplier<Method> getGetter(Class<?> theClass, String propertyName);
}
