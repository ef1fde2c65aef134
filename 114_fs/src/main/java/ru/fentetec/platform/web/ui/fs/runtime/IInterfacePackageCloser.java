/*
 * Callback contract for closing an interface package of a given type, which may fail with a
 * UIException.
 */
package ru.fentetec.platform.web.ui.fs.runtime;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.runtime.IBaseInterfacePackage;

public interface IInterfacePackageCloser<T extends IBaseInterfacePackage> {

    void closeInterfacePackage(T interfacePackage) throws UIException;

}
