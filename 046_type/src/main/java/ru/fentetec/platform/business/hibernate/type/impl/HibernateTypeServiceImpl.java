/*
 * Maps Java classes to Hibernate custom types, using the NestedTableDescriptor implementations
 * found through ServiceLoader and keyed by each one's returnedClass.
 */
package ru.fentetec.platform.business.hibernate.type.impl;

import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

import org.hibernate.internal.TypeLocatorImpl;
import org.hibernate.type.Type;
import org.hibernate.type.TypeResolver;
import org.hibernate.usertype.UserType;

import ru.fentetec.platform.business.hibernate.type.NestedTableDescriptor;
import ru.fentetec.platform.hibernate.HibernateTypeService;

public class HibernateTypeServiceImpl implements HibernateTypeService {

	private static Map<Class<?>, Class<? extends UserType>> nestedTableTypes = new HashMap<>();
	static {
		// If two descriptors return the same class, the one loaded later replaces the earlier
		// entry.
		ServiceLoader.load(NestedTableDescriptor.class)
			.forEach(d -> nestedTableTypes.put(d.returnedClass(), d.getClass()));
	}

	@Override
	public Type getType(Class<?> type) {
		// Builds a new TypeLocatorImpl and TypeResolver on every call. A class with no descriptor
		// fails in getUserType with IllegalArgumentException.
		return new TypeLocatorImpl(new TypeResolver()).custom(getUserType(type));
	}

	private Class<? extends UserType> getUserType(Class<?> type) {
		Class<? extends UserType> result = nestedTableTypes.get(type);
		if (result == null) {
			throw new IllegalArgumentException("Can't find descriptor for " + type.getName());
		}
		return result;
	}

}
