/*
 * Holds a package factory that is looked up once through ServiceUtils during class initialization.
 * The static getter returns it unchanged.
 */
package ru.fentetec.platform.core.container;

import java.util.concurrent.atomic.AtomicBoolean;

import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public class PackageProvider {


    /**
     * Callers of both create methods must handle InstantiationException and
     * IllegalAccessException.
     */
    public interface IPackageFactory {
        /**
         * Формирует стандартный package
         */
        @Deprecated
        <T extends ru.fentetec.platform.core.runtime.type.Package> T create(Class<T> clazz) throws InstantiationException, IllegalAccessException;

        /**
         * Формирует пакет поднабора полей или стандартный, если это не TopClass или это новьё
         */
        <T extends ru.fentetec.platform.core.runtime.type.Package> T create(Class<T> clazz, AtomicBoolean isColumnSubset) throws InstantiationException, IllegalAccessException;
    }

    /**
     * This field is never reassigned in this class, so every caller of getPackageFactory gets the
     * same reference.
     */
    private static IPackageFactory packageFactory = ServiceUtils.lookup(IPackageFactory.class, null, false);

    public static IPackageFactory getPackageFactory(){
        return packageFactory;
    }
}
