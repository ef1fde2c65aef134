package ru.fentetec.platform.useradmin.model.rights.details;

import ru.fentetec.platform.useradmin.model.metaobject.detail.MetaCriteria;
import ru.fentetec.platform.useradmin.model.rights.Right;

/**
 * Rights on a meta criteria.
 */
public class CriteriaRights extends Right<MetaCriteria> {

}
