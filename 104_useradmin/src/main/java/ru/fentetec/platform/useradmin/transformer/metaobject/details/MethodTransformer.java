/*
 * Maps method entities to MetaMethod views. The hierarchy overload carries id, type,
 * accessibility, flags and user-driven status, and rewrites class and parent names the same way
 * the criteria mapping does.
 */
package ru.fentetec.platform.useradmin.transformer.metaobject.details;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectType;
import ru.fentetec.platform.useradmin.model.metaobject.detail.MetaMethod;
import ru.fentetec.platform.useradmin.orm.model.MethodEntity;

@Component
public class MethodTransformer {
    /**
     * Flat mapping with only the owning class id, short name and full name set.
     */
    public MetaMethod transform(MethodEntity method){
        MetaMethod result = new MetaMethod();

        result.setClassName(method.getMetaClass().getId());
        result.setShortName(method.getShortName());
        result.setFullName(method.getName());

        return result;
    }

    public MetaMethod transform(MethodEntity.HierarchyMethodEntity hierarchyMethod){
        MethodEntity method = hierarchyMethod.getMethodEntity();

        MetaMethod metaMethod = new MetaMethod();
        metaMethod.setId(method.getId());
        metaMethod.setFullName(method.getName());
        metaMethod.setClassName(method.getMetaClass().getId());
        metaMethod.setShortName(method.getShortName());
        metaMethod.setType(MetaObjectType.METHOD);

        // Only a stored value of exactly 1 yields true; 0, 2 or any other number yields false.
        metaMethod.setUserDriven(method.getUserDriven()==1);
        metaMethod.setAccessibility(method.getAccessibility());
        metaMethod.setFlags(method.getFlags());

        // When the hierarchy parent differs from the declaring class, the method is listed under
        // the parent, and the declaring class is kept as the parent name.
        if (hierarchyMethod.getParent() != null && !hierarchyMethod.getParent().equals(metaMethod.getClassName())) {
            metaMethod.setClassName(hierarchyMethod.getParent());
            metaMethod.setParentName(method.getMetaClass().getId());
        }

        return metaMethod;
    }
}
