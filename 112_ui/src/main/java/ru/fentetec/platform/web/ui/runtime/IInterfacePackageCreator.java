/*
 * Factory contract for building a package of type T from a method, an object ID and the calling
 * package.
 */
package ru.fentetec.platform.web.ui.runtime;

import ru.fentetec.platform.web.ui.metamodel.MetaMethod;

public interface IInterfacePackageCreator<T extends BaseInterfacePackage> {
  public T createInterfacePackage(MetaMethod method, String objectID, BaseInterfacePackage caller);
}
