package ru.fentetec.platform.business.api;

/**
 * Published as an OSGi service by the bundle of the business application; gives access to its
 * classes (see ServicesFactory).
 */
public interface BusinessApplicationFactory {

    /**
     * The class of the business application with this fully qualified name.
     */
    <T> Class<T> getJavaClass(String className) throws ClassNotFoundException;
}
