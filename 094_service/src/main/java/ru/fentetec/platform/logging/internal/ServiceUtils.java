package ru.fentetec.platform.logging.internal;

import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.function.Predicate;

/**
 * Service lookup for the logging facade. It uses {@link ServiceLoader} only and never logs, so it
 * can run before any logger exists.
 */
public class ServiceUtils {

    /**
     * Returns the single implementation of the service that passes the filter.
     *
     * @param service service interface
     * @param filter filter of implementations, may be null
     * @param notNull throw if no implementation is found, else return null
     * @throws ServiceConfigurationError if more than one implementation passes the filter
     */
    public static <T> T lookup(Class<T> service, Predicate<T> filter, boolean notNull) throws ServiceConfigurationError {
        T result = null;
        // Providers are looked up through the service's own class loader.
        for (T t : ServiceLoader.load(service, service.getClassLoader())) {
            if (filter != null && !filter.test(t)) {
                continue;
            }
            if (result != null) {
                throw new ServiceConfigurationError("More than one " + service.getCanonicalName() + " found");
            }
            result = t;
        }
        if (result == null && notNull) {
            throw new ServiceConfigurationError("No one " + service.getCanonicalName() + " found");
        }
        return result;
    }
}
