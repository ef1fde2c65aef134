/*
 * Maps criteria entities to MetaCriteria views. The hierarchy overload also sets id and type, and
 * moves the class and parent names depending on the class the criteria is viewed from.
 */
package ru.fentetec.platform.useradmin.transformer.metaobject.details;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectType;
import ru.fentetec.platform.useradmin.model.metaobject.detail.MetaCriteria;
import ru.fentetec.platform.useradmin.orm.model.CriteriaEntity;

@Component
public class CriteriaTransformer {

    /**
     * Flat mapping: only the owning class id, short name and full name are set; id and type are
     * not.
     */
    public MetaCriteria transform (CriteriaEntity criteria){
        MetaCriteria result = new MetaCriteria();

        result.setClassName(criteria.getMetaClass().getId());
        result.setShortName(criteria.getShortName());
        result.setFullName(criteria.getName());

        return result;
    }

    public MetaCriteria transform (CriteriaEntity.HierarchyCriteriaEntity hierarchyCriteria){
        CriteriaEntity criteria = hierarchyCriteria.getCriteriaEntity();

        MetaCriteria metaCriteria = new MetaCriteria();
        metaCriteria.setId(criteria.getId());
        metaCriteria.setFullName(criteria.getName());
        metaCriteria.setClassName(criteria.getMetaClass().getId());
        metaCriteria.setShortName(criteria.getShortName());
        metaCriteria.setType(MetaObjectType.CRITERIA);

        // Runs after className holds the declaring class id, because that is the value the parent
        // is compared with. For example, a criteria declared in "A" with parent "B" gives
        // className "B" and parentName "A". A parent of "A" or null leaves className "A" with no
        // parent name.
        if (hierarchyCriteria.getParent() != null && !hierarchyCriteria.getParent().equals(metaCriteria.getClassName())) {
            metaCriteria.setClassName(hierarchyCriteria.getParent());
            metaCriteria.setParentName(criteria.getMetaClass().getId());
        }

        return metaCriteria;
    }
}
