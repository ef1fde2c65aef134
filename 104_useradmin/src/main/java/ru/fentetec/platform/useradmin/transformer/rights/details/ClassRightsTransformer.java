/*
 * Converts one class-rights entity into ClassRights. The class from the composite key becomes a
 * MetaClass of type CLASS, and the subject from the same key supplies the subject short name.
 */
package ru.fentetec.platform.useradmin.transformer.rights.details;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectType;
import ru.fentetec.platform.useradmin.model.metaobject.detail.MetaClass;
import ru.fentetec.platform.useradmin.model.rights.details.ClassRights;
import ru.fentetec.platform.useradmin.orm.model.ClassRightsEntity;

@Component
public class ClassRightsTransformer {

    public ClassRights transform(ClassRightsEntity classRights){

        MetaClass cls = new MetaClass();
        cls.setType(MetaObjectType.CLASS);
        // The class id fills both className and shortName, and the class name fills both
        // fullClassName and fullName, so each pair always matches.
        cls.setClassName(classRights.getId().getClazz().getId());
        cls.setFullClassName(classRights.getId().getClazz().getName());
        cls.setParentName(classRights.getId().getClazz().getParentId());
        cls.setShortName(classRights.getId().getClazz().getId());
        cls.setFullName(classRights.getId().getClazz().getName());

        ClassRights result = new ClassRights();
        result.setElement(cls);
        result.setSubject(classRights.getId().getSubjectId().getShortName());

        return result;
    }
}
