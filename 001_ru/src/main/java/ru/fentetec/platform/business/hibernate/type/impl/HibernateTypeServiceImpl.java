/*
 * Maps Java classes to Hibernate custom user types declared through ServiceLoader descriptors, and
 * returns them as Hibernate Type objects. The static block fills the shared map once, when the
 * class loads. getType looks up the registered UserType class for the requested Java class and
 * wraps it through a new TypeLocatorImpl. It throws IllegalArgumentException when no descriptor
 * was registered for that class.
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

    private static Map<Class<?>, Class<? extends UserType>> nestedTableTypes = new HashMap<Class<?>, Class<? extends UserType>>();
    
    static {
        // Each descriptor is keyed by its returnedClass and stored as its own class, so the
        // descriptor implementation is itself the UserType. If two descriptors return the same
        // class, the one loaded later replaces the earlier one.
        ServiceLoader.load(NestedTableDescriptor.class)
            .forEach(d -> nestedTableTypes.put(d.returnedClass(), d.getClass()));
    }
    
    @Override
    public Type getType(Class<?> type) {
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
