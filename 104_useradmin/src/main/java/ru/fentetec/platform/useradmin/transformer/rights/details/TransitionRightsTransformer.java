/*
 * Converts one transition-rights entity into TransitionRights, pairing a MetaTransition of type
 * TRANSITION with the subject short name from the key.
 */
package ru.fentetec.platform.useradmin.transformer.rights.details;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectType;
import ru.fentetec.platform.useradmin.model.metaobject.detail.MetaTransition;
import ru.fentetec.platform.useradmin.model.rights.details.TransitionRights;
import ru.fentetec.platform.useradmin.orm.model.TransitionRightsEntity;

@Component
public class TransitionRightsTransformer{
    public TransitionRights transform (TransitionRightsEntity transitionRights){

        MetaTransition trans = new MetaTransition();

        // Class names come from the class the rights are granted on, and the short and full names
        // come from the transition. Unlike the criteria and method rights mappings, no parent name
        // is compared or set here.
        trans.setClassName(transitionRights.getId().getClazz().getId());
        trans.setFullClassName(transitionRights.getId().getClazz().getName());
        trans.setShortName(transitionRights.getId().getTransition().getShortName());
        trans.setFullName(transitionRights.getId().getTransition().getName());

        trans.setType(MetaObjectType.TRANSITION);

        TransitionRights result = new TransitionRights();
        result.setElement(trans);
        result.setSubject(transitionRights.getId().getSubjectId().getShortName());

        return result;
    }
}
