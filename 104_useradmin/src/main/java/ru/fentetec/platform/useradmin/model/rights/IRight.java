/*
 * Gives typed access to the meta object that a right applies to.
 */
package ru.fentetec.platform.useradmin.model.rights;

import ru.fentetec.platform.useradmin.model.metaobject.IMetaObject;

public interface IRight<T extends IMetaObject> {
    T getElement();
}
