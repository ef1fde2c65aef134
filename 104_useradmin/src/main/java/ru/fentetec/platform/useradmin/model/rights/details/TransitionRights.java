package ru.fentetec.platform.useradmin.model.rights.details;

import ru.fentetec.platform.useradmin.model.metaobject.detail.MetaTransition;
import ru.fentetec.platform.useradmin.model.rights.Right;

/**
 * Rights on a meta transition.
 */
public class TransitionRights extends Right<MetaTransition> {
}
