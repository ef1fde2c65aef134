/*
 * Converts one method-rights entity into MethodRights. The method becomes a MetaMethod of type
 * METHOD under the class the rights are granted on, with its accessibility, flags and user-driven
 * status, and the subject short name comes from the key.
 */
package ru.fentetec.platform.useradmin.transformer.rights.details;

import com.google.common.base.Strings;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectType;
import ru.fentetec.platform.useradmin.model.metaobject.detail.MetaMethod;
import ru.fentetec.platform.useradmin.model.rights.details.MethodRights;
import ru.fentetec.platform.useradmin.orm.model.MethodRightsEntity;

@Component
public class MethodRightsTransformer {
    public MethodRights transform(MethodRightsEntity methodRights){

        MetaMethod method = new MetaMethod();

        // Uses the same comparison as the criteria rights mapping, where null and empty ids count
        // as equal. For example, rights on "B" for a method of "A" give className "B" and
        // parentName "A".
        String classId = methodRights.getId().getClazz().getId();
        String parentId = methodRights.getId().getMethod().getMetaClass().getId();

        method.setClassName(classId);
        method.setFullClassName(methodRights.getId().getClazz().getName());
        method.setShortName(methodRights.getId().getMethod().getShortName());
        method.setFullName(methodRights.getId().getMethod().getName());

        // Parent is set only when the method is declared in another class
        if (!Strings.nullToEmpty(classId).equals(Strings.nullToEmpty(parentId))) {
            method.setParentName(parentId);
        }

        method.setAccessibility(methodRights.getId().getMethod().getAccessibility());
        // Only a stored value of exactly 1 maps to true; any other number maps to false.
        method.setUserDriven(methodRights.getId().getMethod().getUserDriven() == 1);
        method.setFlags(methodRights.getId().getMethod().getFlags());

        method.setType(MetaObjectType.METHOD);

        MethodRights result = new MethodRights();
        result.setElement(method);
        result.setSubject(methodRights.getId().getSubjectId().getShortName());

        return result;
    }
}
