package ru.fentetec.platform.core.container;

import java.util.concurrent.atomic.AtomicBoolean;

import ru.fentetec.platform.core.runtime.type.Package;

/**
 * Creates the package instances of a session (see SessionContext.getPackage); found through
 * ServiceUtils.
 */
public interface IPackageFactory {

    /**
     * Creates the package (a column-subset one where it applies), or returns null to leave it to
     * the caller. The factory may change init, which tells the caller whether to initialize the
     * package.
     */
    <T extends Package> T create(Class<T> clazz, AtomicBoolean init) throws InstantiationException, IllegalAccessException;
}
