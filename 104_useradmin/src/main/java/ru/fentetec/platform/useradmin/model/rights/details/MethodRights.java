package ru.fentetec.platform.useradmin.model.rights.details;

import ru.fentetec.platform.useradmin.model.metaobject.detail.MetaMethod;
import ru.fentetec.platform.useradmin.model.rights.Right;

/**
 * Rights on a meta method.
 */
public class MethodRights extends Right<MetaMethod> {
}
