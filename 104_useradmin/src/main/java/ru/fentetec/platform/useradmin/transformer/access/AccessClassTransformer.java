/*
 * Maps a ClassEntity to an AccessClass, using the entity id as both class name and short name and
 * its name as full name. The two-argument overload does the same and also fills the objects list
 * with the object id of each given ObjectRightsExId, in list order.
 */
package ru.fentetec.platform.useradmin.transformer.access;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.useradmin.model.access.AccessClass;
import ru.fentetec.platform.useradmin.orm.model.ClassEntity;
import ru.fentetec.platform.useradmin.orm.model.ObjectRightsExEntity;

@Component
public class AccessClassTransformer {

    public AccessClass transform(final ClassEntity cls) {
        final AccessClass accessClass = new AccessClass();
        accessClass.setClassName(cls.getId());
        accessClass.setShortName(cls.getId());
        accessClass.setFullName(cls.getName());
        return accessClass;
    }

    public AccessClass transform(final ClassEntity cls, final List<ObjectRightsExEntity.ObjectRightsExId> ids) {
        final AccessClass accessClass = new AccessClass();
        accessClass.setClassName(cls.getId());
        accessClass.setShortName(cls.getId());
        accessClass.setFullName(cls.getName());
        // Duplicate object ids are kept, and an empty id list gives an empty objects list.
        final List<String> objects = ids.stream()
                .map(ObjectRightsExEntity.ObjectRightsExId::getObjectId)
                .collect(Collectors.toList());
        accessClass.setObjects(objects);
        return accessClass;
    }
}
