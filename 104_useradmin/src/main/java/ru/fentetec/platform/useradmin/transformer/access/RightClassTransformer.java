/*
 * Builds a RightClass from a ClassEntity and a map from classes to object-right ids. The header
 * fields use the entity id as class name and short name and its name as full name. Each map entry
 * becomes an AccessClass carrying its object ids, built by AccessClassTransformer.
 */
package ru.fentetec.platform.useradmin.transformer.access;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

import ru.fentetec.platform.useradmin.model.access.AccessClass;
import ru.fentetec.platform.useradmin.model.access.RightClass;
import ru.fentetec.platform.useradmin.orm.model.ClassEntity;
import ru.fentetec.platform.useradmin.orm.model.ObjectRightsExEntity;

@Component
@RequiredArgsConstructor
public class RightClassTransformer {

    private final AccessClassTransformer accessClassTransformer;

    public RightClass transform(final ClassEntity right, final Map<ClassEntity, List<ObjectRightsExEntity.ObjectRightsExId>> classes) {
        final RightClass rightClass = new RightClass();

        rightClass.setClassName(right.getId());
        rightClass.setShortName(right.getId());
        rightClass.setFullName(right.getName());

        // The added classes follow the map's own iteration order.
        final List<AccessClass> accessClasses = classes.entrySet()
                .stream()
                .map(x -> accessClassTransformer.transform(x.getKey(), x.getValue()))
                .collect(Collectors.toList());

        // Relies on getClasses returning a modifiable list, because the classes are appended to it
        // rather than set.
        rightClass.getClasses().addAll(accessClasses);

        return rightClass;
    }
}
