/*
 * Marks a criterion node in the metadata tree, adding nothing to TreeMetaObject.
 */
package ru.fentetec.platform.useradmin.model.metaobject.detail;

import ru.fentetec.platform.useradmin.model.metaobject.TreeMetaObject;

public class TreeMetaCriteria extends TreeMetaObject
{

}
