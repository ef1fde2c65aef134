/*
 * Converts a TransitionEntity into a MetaTransition carrying its id, name, short name, owning
 * class id and the TRANSITION type. There is no hierarchy overload, so the class name is always
 * the owning class.
 */
package ru.fentetec.platform.useradmin.transformer.metaobject.details;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectType;
import ru.fentetec.platform.useradmin.model.metaobject.detail.MetaTransition;
import ru.fentetec.platform.useradmin.orm.model.TransitionEntity;

@Component
public class TransitionTransformer {

    public MetaTransition transform(TransitionEntity transition) {
        MetaTransition metaTransition = new MetaTransition();
        metaTransition.setId(transition.getId());
        metaTransition.setFullName(transition.getName());
        metaTransition.setClassName(transition.getMetaClass().getId());
        metaTransition.setShortName(transition.getShortName());
        metaTransition.setType(MetaObjectType.TRANSITION);

        return metaTransition;
    }
}
