/*
 * Converts one criteria-rights entity into CriteriaRights, pairing a MetaCriteria of type CRITERIA
 * with the subject short name taken from the key.
 */
package ru.fentetec.platform.useradmin.transformer.rights.details;

import com.google.common.base.Strings;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectType;
import ru.fentetec.platform.useradmin.model.metaobject.detail.MetaCriteria;
import ru.fentetec.platform.useradmin.model.rights.details.CriteriaRights;
import ru.fentetec.platform.useradmin.orm.model.CriteriaRightsEntity;

@Component
public class CriteriaRightsTransformer {
    public CriteriaRights transform(CriteriaRightsEntity criteriaRights){

        MetaCriteria crit = new MetaCriteria();

        // classId is the class the rights are granted on, while parentId is the class the criteria
        // itself belongs to; the two may differ.
        String classId = criteriaRights.getId().getClazz().getId();
        String parentId = criteriaRights.getId().getCriteria().getMetaClass().getId();

        crit.setClassName(classId);
        crit.setFullClassName(criteriaRights.getId().getClazz().getName());
        crit.setShortName(criteriaRights.getId().getCriteria().getShortName());
        crit.setFullName(criteriaRights.getId().getCriteria().getName());

        // Parent is set only when the criteria is declared in another class
        if (!Strings.nullToEmpty(classId).equals(Strings.nullToEmpty(parentId))) {
            crit.setParentName(parentId);
        }

        crit.setType(MetaObjectType.CRITERIA);

        CriteriaRights result = new CriteriaRights();
        result.setElement(crit);
        result.setSubject(criteriaRights.getId().getSubjectId().getShortName());

        return result;
    }

}
