package ru.fentetec.platform.useradmin.model.metaobject.detail;

import ru.fentetec.platform.useradmin.model.metaobject.MetaObject;

/**
 * Критерий
 */
public class MetaCriteria extends MetaObject {
}
