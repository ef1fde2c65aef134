/*
 * Turns ORM entities and security-admin meta objects into user-admin meta-object models. The
 * entity overloads delegate to per-kind detail transformers injected through the constructor. The
 * IMetaObject overload builds the model here and picks a method subtype when the converted type is
 * METHOD. The static helpers fillMetaObject and fillAccess copy the shared fields and are also
 * called by TreeMetaObjectTransformer, so changing them changes both outputs.
 */
package ru.fentetec.platform.useradmin.transformer.metaobject;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.securityadmin.model.IMetaObject;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObject;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectAccess;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectType;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectTypeConverter;
import ru.fentetec.platform.useradmin.model.metaobject.detail.MetaClass;
import ru.fentetec.platform.useradmin.model.metaobject.detail.MetaCriteria;
import ru.fentetec.platform.useradmin.model.metaobject.detail.MetaMethod;
import ru.fentetec.platform.useradmin.model.metaobject.detail.MetaTransition;
import ru.fentetec.platform.useradmin.orm.model.ClassEntity;
import ru.fentetec.platform.useradmin.orm.model.CriteriaEntity;
import ru.fentetec.platform.useradmin.orm.model.MethodEntity;
import ru.fentetec.platform.useradmin.orm.model.TransitionEntity;
import ru.fentetec.platform.useradmin.transformer.metaobject.details.ClassTransformer;
import ru.fentetec.platform.useradmin.transformer.metaobject.details.CriteriaTransformer;
import ru.fentetec.platform.useradmin.transformer.metaobject.details.MethodTransformer;
import ru.fentetec.platform.useradmin.transformer.metaobject.details.TransitionTransformer;

@Component
@AllArgsConstructor
public class MetaObjectTransformer {

    /**
     * Each detail transformer handles one entity kind, and the converter maps the raw type code of
     * an IMetaObject to a MetaObjectType.
     */
    private final ClassTransformer classTransformer;
    private final CriteriaTransformer criteriaTransformer;
    private final MethodTransformer methodTransformer;
    private final TransitionTransformer transitionTransformer;
    private final MetaObjectTypeConverter metaObjectTypeConverter;

    public MetaClass transform(final ClassEntity classType){
        return classTransformer.transform(classType);
    }

    public MetaCriteria transform(final CriteriaEntity criteria){
        return criteriaTransformer.transform(criteria);
    }

    public MetaMethod transform(final MethodEntity method){
        return methodTransformer.transform(method);
    }

    public MetaTransition transform(final TransitionEntity transition){
        return transitionTransformer.transform(transition);
    }

    /**
     * A hierarchy variant pairs an entity with a parent class id and is passed whole to the detail
     * transformer, not unwrapped here.
     */
    public MetaCriteria transform(final CriteriaEntity.HierarchyCriteriaEntity hierarchyCriteria) {
        return criteriaTransformer.transform(hierarchyCriteria);
    }

    public MetaMethod transform(MethodEntity.HierarchyMethodEntity hierarchyMethod) {
        return methodTransformer.transform(hierarchyMethod);
    }

    /**
     * Only METHOD yields the MetaMethod subtype, carrying accessibility, the user-driven flag and
     * flags. Any other converted type produces a plain MetaObject with just the common fields and
     * the type.
     */
    public MetaObject transform(final IMetaObject metaObject) {
        MetaObjectType type = metaObjectTypeConverter.convert(metaObject.getType());
        if (type == MetaObjectType.METHOD) {
            MetaMethod result = new MetaMethod();
            fillMetaObject(result, metaObject);
            result.setType(type);
            result.setAccessibility(metaObject.getAccessibility());
            result.setUserDriven(metaObject.isUserDriven());
            result.setFlags(metaObject.getFlags());
            return result;
        }
        MetaObject result = new MetaObject();
        fillMetaObject(result, metaObject);
        result.setType(type);
        return result;
    }

    /**
     * The mapping crosses names: className takes the source's class id, fullClassName takes its
     * class name, and parentName takes its parent id. Access is filled last.
     */
    public static void fillMetaObject(final MetaObject result, final IMetaObject metaObject) {
        result.setId(metaObject.getId());
        result.setClassName(metaObject.getClassId());
        result.setFullClassName(metaObject.getClassName());
        result.setParentName(metaObject.getParentId());
        result.setShortName(metaObject.getShortname());
        result.setFullName(metaObject.getFullname());
        result.setRowNumber(metaObject.getRowNumber());
        result.setTotalRows(metaObject.getTotalRows());
        fillAccess(result, metaObject);
    }

    public static void fillAccess(final MetaObject result, final IMetaObject metaObject) {
        // With no access block on the source, the result's access is left unset rather than given
        // an empty MetaObjectAccess.
        if (metaObject.getAccess() != null) {
            MetaObjectAccess access = new MetaObjectAccess();
            access.setAccessible(metaObject.getAccess().getIsAccessible());
            access.setInherited(metaObject.getAccess().getIsInherited());
            access.setImplicitlyAccessible(metaObject.getAccess().getIsImplicitlyAccessible());
            access.setShowInMenu(metaObject.getAccess().getShowInMenu());
            result.setAccess(access);
        }
    }
}
