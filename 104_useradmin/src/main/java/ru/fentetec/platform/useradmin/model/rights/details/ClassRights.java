package ru.fentetec.platform.useradmin.model.rights.details;

import ru.fentetec.platform.useradmin.model.metaobject.detail.MetaClass;
import ru.fentetec.platform.useradmin.model.rights.Right;

/**
 * Rights on a meta class.
 */
public class ClassRights extends Right<MetaClass> {
}
