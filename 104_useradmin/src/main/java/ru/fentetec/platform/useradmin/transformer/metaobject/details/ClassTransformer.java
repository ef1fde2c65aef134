/*
 * Builds MetaClass views of type-level metadata, either from a persisted ClassEntity or from a
 * core MetaClass. In both cases the id serves as class name and short name, and the name serves as
 * full name.
 */
package ru.fentetec.platform.useradmin.transformer.metaobject.details;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectType;
import ru.fentetec.platform.useradmin.model.metaobject.detail.MetaClass;
import ru.fentetec.platform.useradmin.orm.model.ClassEntity;

@Component
public class ClassTransformer {
    public MetaClass transform (ClassEntity classRights){
        MetaClass result = new MetaClass();
        result.setClassName(classRights.getId());
        result.setShortName(classRights.getId());
        result.setFullName(classRights.getName());
        result.setParentName(classRights.getParentId());
        result.setType(MetaObjectType.CLASS);

        return result;
    }

    /**
     * Unlike the entity overload, this one leaves type and parent name unset on the result.
     */
    public MetaClass transform(ru.fentetec.platform.core.model.MetaClass cls) {
        MetaClass result = new MetaClass();
        result.setClassName(cls.getId());
        result.setShortName(cls.getId());
        result.setFullName(cls.getName());
        return result;
    }
}
