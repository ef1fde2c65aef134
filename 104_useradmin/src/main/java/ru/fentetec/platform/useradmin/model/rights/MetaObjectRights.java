package ru.fentetec.platform.useradmin.model.rights;

import ru.fentetec.platform.useradmin.model.metaobject.MetaObject;

/**
 * Rights on a meta object.
 */
public class MetaObjectRights extends Right<MetaObject> {
}
