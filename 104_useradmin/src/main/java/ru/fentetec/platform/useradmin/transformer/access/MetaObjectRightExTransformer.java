/*
 * Flattens an ObjectRightsExId key into a MetaObjectRightEx. The object id is copied, the class
 * and right class become their ids, and the subject becomes its short name.
 */
package ru.fentetec.platform.useradmin.transformer.access;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.core.model.MetaObjectRightEx;
import ru.fentetec.platform.useradmin.orm.model.ObjectRightsExEntity;

@Component
public class MetaObjectRightExTransformer {

    public MetaObjectRightEx transform(final ObjectRightsExEntity.ObjectRightsExId objectRightsExId) {
        final MetaObjectRightEx objectRightEx = new MetaObjectRightEx();
        objectRightEx.setObjId(objectRightsExId.getObjectId());
        // The nested class, right class and subject are dereferenced, so each must be non-null.
        objectRightEx.setClassId(objectRightsExId.getClazz().getId());
        objectRightEx.setReferenceClassId(objectRightsExId.getRightClass().getId());
        objectRightEx.setSubjId(objectRightsExId.getSubjectId().getShortName());
        return objectRightEx;
    }
}
