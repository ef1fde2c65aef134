/*
 * Finds the single implementation of a service type through java.util.ServiceLoader, using the
 * service class's own class loader. Providers rejected by the optional filter are skipped. A
 * second match throws ServiceConfigurationError, and finding no match throws too unless notNull is
 * false, in which case null is returned.
 */
package ru.fentetec.platform.securityadmin.utils;

import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.function.Predicate;

public class ServiceUtils {

    public static <T> T lookup(Class<T> service) throws ServiceConfigurationError {
        return lookup(service, null, true);
    }

    public static <T> T lookup(Class<T> service, Predicate<T> filter) throws ServiceConfigurationError {
        return lookup(service, filter, true);
    }

    public static <T> T lookup(Class<T> service, Predicate<T> filter, boolean notNull) throws ServiceConfigurationError {
        T result = null;
        if (service == null) {
            throw new IllegalArgumentException("Service class must not be null");
        }
        ServiceLoader<T> services = ServiceLoader.load(service, service.getClassLoader());
        // Iterating instantiates each provider in turn, including ones the filter then rejects.
        for (T t : services) {
            if (filter != null && !filter.test(t)) {
                continue;
            }
            if (result == null) {
                result = t;
            } else {
                // Thrown as soon as a second accepted provider appears, without going through the
                // rest.
                throw new ServiceConfigurationError(String.format("More than one %s found", service.getCanonicalName()));
            }
        }
        if (result == null && notNull) {
            throw new ServiceConfigurationError(String.format("No one %s found", service.getCanonicalName()));
        }
        return result;
    }
}
