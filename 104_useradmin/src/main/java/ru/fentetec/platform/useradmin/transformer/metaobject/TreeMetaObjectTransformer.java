/*
 * Builds tree-view metadata nodes from class, criteria, method and transition entities and from
 * IMetaObject results, and converts nodes back into MetaObjectImpl. Class nodes get a meta-class
 * type classified from the entity id, aggregate, base class and autonomous flag. Data-type short
 * names become synthetic leaf class nodes with details disabled. Criteria and methods reached
 * through a hierarchy are re-parented to the hierarchy's class. Common IMetaObject fields reuse
 * MetaObjectTransformer's static fill helpers.
 */
package ru.fentetec.platform.useradmin.transformer.metaobject;

import com.google.common.base.Strings;

import lombok.AllArgsConstructor;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.securityadmin.model.IMetaObject;
import ru.fentetec.platform.securityadmin.model.MetaObjectImpl;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObject;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectType;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectTypeConverter;
import ru.fentetec.platform.useradmin.model.metaobject.TreeMetaClassType;
import ru.fentetec.platform.useradmin.model.metaobject.TreeMetaObject;
import ru.fentetec.platform.useradmin.model.metaobject.detail.DataTypes;
import ru.fentetec.platform.useradmin.model.metaobject.detail.EntityType;
import ru.fentetec.platform.useradmin.model.metaobject.detail.TreeMetaClass;
import ru.fentetec.platform.useradmin.model.metaobject.detail.TreeMetaClassBaseType;
import ru.fentetec.platform.useradmin.model.metaobject.detail.TreeMetaCriteria;
import ru.fentetec.platform.useradmin.model.metaobject.detail.TreeMetaMethod;
import ru.fentetec.platform.useradmin.model.metaobject.detail.TreeMetaTransition;
import ru.fentetec.platform.useradmin.orm.model.ClassEntity;
import ru.fentetec.platform.useradmin.orm.model.CriteriaEntity;
import ru.fentetec.platform.useradmin.orm.model.MethodEntity;
import ru.fentetec.platform.useradmin.orm.model.TransitionEntity;

@Component
@AllArgsConstructor
public class TreeMetaObjectTransformer {

    /**
     * Used only by transform(IMetaObject) to map the raw type code.
     */
    private final MetaObjectTypeConverter metaObjectTypeConverter;

    /**
     * Builds a root class node. The class id fills id, className and shortName, and the caller
     * supplies the base type instead of it being derived. haveChildren is true only for a positive
     * children count, and a class without an entity gets a null entityId.
     */
    public TreeMetaClass transform(final ClassEntity classEntity, final TreeMetaClassBaseType dataType) {
        TreeMetaClass treeMetaClass = new TreeMetaClass();
        treeMetaClass.setId(classEntity.getId());
        treeMetaClass.setClassName(classEntity.getId());
        treeMetaClass.setShortName(classEntity.getId());
        treeMetaClass.setFullName(classEntity.getName());
        treeMetaClass.setParentName(classEntity.getParentId());
        treeMetaClass.setBaseClass(classEntity.getBaseClassId());
        treeMetaClass.setAutonomous(classEntity.getAutonomous());
        treeMetaClass.setAgregate(classEntity.getAgregate());
        treeMetaClass.setHaveChildren(classEntity.getChildrenCount() > 0);
        treeMetaClass.setMetaClassBaseType(dataType);
        treeMetaClass.setMetaClassType(getMetaClassType(classEntity));
        treeMetaClass.setType(MetaObjectType.CLASS);
        treeMetaClass.setEntityId(classEntity.getEntity() == null ? null : classEntity.getEntity().getId());
        treeMetaClass.setCanShowDetails(true);
        return treeMetaClass;
    }

    /**
     * Child variant: it takes the base type from the parent, which must be non-null. Unlike the
     * root variant, it leaves parentName, baseClass and agregate unset and links the node through
     * the parent reference instead.
     */
    public TreeMetaClass transform(final TreeMetaClass parent, final ClassEntity classEntity) {
        TreeMetaClass treeMetaClass = new TreeMetaClass();
        treeMetaClass.setId(classEntity.getId());
        treeMetaClass.setClassName(classEntity.getId());
        treeMetaClass.setShortName(classEntity.getId());
        treeMetaClass.setFullName(classEntity.getName());
        treeMetaClass.setAutonomous(classEntity.getAutonomous());
        treeMetaClass.setHaveChildren(classEntity.getChildrenCount() > 0);
        treeMetaClass.setParent(parent);
        treeMetaClass.setMetaClassBaseType(parent.getMetaClassBaseType());
        treeMetaClass.setMetaClassType(getMetaClassType(classEntity));
        treeMetaClass.setType(MetaObjectType.CLASS);
        treeMetaClass.setEntityId(classEntity.getEntity() == null ? null : classEntity.getEntity().getId());
        treeMetaClass.setCanShowDetails(true);
        return treeMetaClass;
    }

    /**
     * Makes a leaf node for a data-type short name that is never expandable and never shows
     * details. An unknown name gives an empty full name and a null meta-class type, because both
     * lookups catch the IllegalArgumentException from DataTypes.byShortName.
     */
    public TreeMetaClass transform(TreeMetaClass parent, String dataType) {
        TreeMetaClass treeMetaClass = new TreeMetaClass();
        treeMetaClass.setId(dataType);
        treeMetaClass.setClassName(dataType);
        treeMetaClass.setShortName(dataType);
        treeMetaClass.setFullName(getFullNameForDataType(dataType));
        treeMetaClass.setAutonomous("0");
        treeMetaClass.setHaveChildren(false);
        treeMetaClass.setParent(parent);
        treeMetaClass.setMetaClassBaseType(parent.getMetaClassBaseType());
        try {
            treeMetaClass.setMetaClassType(DataTypes.byShortName(dataType));
        } catch (IllegalArgumentException exc) {
            treeMetaClass.setMetaClassType(null);
        }
        treeMetaClass.setType(MetaObjectType.CLASS);
        treeMetaClass.setCanShowDetails(false);
        return treeMetaClass;
    }

    /**
     * The criterion stays under its owning class unless the hierarchy names a different parent. In
     * that case the hierarchy class becomes className and the owner moves to parentName. Example:
     * owned by A and reached with parent B gives className B and parentName A, while parent A or
     * null gives className A and no parentName.
     */
    public TreeMetaObject transform(final CriteriaEntity.HierarchyCriteriaEntity hierarchyCriteria) {
        CriteriaEntity criteria = hierarchyCriteria.getCriteriaEntity();
        TreeMetaCriteria metaCriteria = new TreeMetaCriteria();
        metaCriteria.setId(criteria.getId());
        metaCriteria.setFullName(criteria.getName());
        metaCriteria.setClassName(criteria.getMetaClass().getId());
        metaCriteria.setShortName(criteria.getShortName());
        metaCriteria.setType(MetaObjectType.CRITERIA);
        if (hierarchyCriteria.getParent() != null
                && !hierarchyCriteria.getParent().equals(metaCriteria.getClassName())) {
            metaCriteria.setClassName(hierarchyCriteria.getParent());
            metaCriteria.setParentName(criteria.getMetaClass().getId());
        }
        return metaCriteria;
    }

    /**
     * Uses the same re-parenting rule as criteria. userDriven is true only when the stored value
     * equals 1.
     */
    public TreeMetaMethod transform(MethodEntity.HierarchyMethodEntity hierarchyMethod) {
        MethodEntity method = hierarchyMethod.getMethodEntity();
        TreeMetaMethod metaMethod = new TreeMetaMethod();
        metaMethod.setId(method.getId());
        metaMethod.setFullName(method.getName());
        metaMethod.setClassName(method.getMetaClass().getId());
        metaMethod.setShortName(method.getShortName());
        metaMethod.setType(MetaObjectType.METHOD);
        metaMethod.setUserDriven(method.getUserDriven() == 1);
        metaMethod.setAccessibility(method.getAccessibility());
        metaMethod.setFlags(method.getFlags());
        if (hierarchyMethod.getParent() != null
                && !hierarchyMethod.getParent().equals(metaMethod.getClassName())) {
            metaMethod.setClassName(hierarchyMethod.getParent());
            metaMethod.setParentName(method.getMetaClass().getId());
        }
        return metaMethod;
    }

    /**
     * Transitions have no hierarchy, so className is always the owning class id.
     */
    public TreeMetaTransition transform(final TransitionEntity transition) {
        TreeMetaTransition metaTransition = new TreeMetaTransition();
        metaTransition.setId(transition.getId());
        metaTransition.setFullName(transition.getName());
        metaTransition.setClassName(transition.getMetaClass().getId());
        metaTransition.setShortName(transition.getShortName());
        metaTransition.setType(MetaObjectType.TRANSITION);
        return metaTransition;
    }

    /**
     * Returns an empty string, not null, when the short name matches no DataTypes constant.
     */
    public String getFullNameForDataType(String dataType) {
        try {
            return DataTypes.byShortName(dataType).getFullName();
        } catch (IllegalArgumentException exc) {
            return "";
        }
    }

    /**
     * Passes type code "0" and 0 for both trailing numeric arguments. A node without a parent
     * sends an empty string as the parent id, not null.
     */
    public IMetaObject transform(TreeMetaClass treeMetaClass) {
        return new MetaObjectImpl(treeMetaClass.getId(),
                treeMetaClass.getClassName(),
                treeMetaClass.getFullClassName(),
                treeMetaClass.getShortName(),
                treeMetaClass.getFullName(),
                "0",
                treeMetaClass.getParent() != null ? treeMetaClass.getParent().getId() : "",
                0,
                0);
    }

    /**
     * Java chooses overloads by static type, so a TreeMetaClass held in a TreeMetaObject variable
     * lands here. This overload takes the code from getType, which must be non-null, and passes
     * parentName as is, possibly null.
     */
    public IMetaObject transform(TreeMetaObject metaObject) {
        return new MetaObjectImpl(metaObject.getId(),
                metaObject.getClassName(),
                metaObject.getFullClassName(),
                metaObject.getShortName(),
                metaObject.getFullName(),
                metaObject.getType().getCode(),
                metaObject.getParentName(),
                0,
                0);
    }

    /**
     * Builds a synthetic DATA_TYPE parent named after the class's data type. It needs a class that
     * getDataType classifies, since a null result fails at the first getShortName call.
     */
    public TreeMetaClass getParentForType(ClassEntity metaObjectClass) {
        DataTypes treeMetaClassType = getDataType(metaObjectClass);
        TreeMetaClass parentMetaClass = new TreeMetaClass();
        parentMetaClass.setId(treeMetaClassType.getShortName());
        parentMetaClass.setClassName(treeMetaClassType.getShortName());
        parentMetaClass.setShortName(treeMetaClassType.getShortName());
        parentMetaClass.setFullName(treeMetaClassType.getFullName());
        parentMetaClass.setType(MetaObjectType.CLASS);
        parentMetaClass.setMetaClassBaseType(TreeMetaClassBaseType.DATA_TYPE);
        parentMetaClass.setAutonomous("0");
        parentMetaClass.setHaveChildren(false);
        parentMetaClass.setCanShowDetails(false);
        return parentMetaClass;
    }

    /**
     * Only entity id TYPE can classify; null, empty, KERNEL or any other id gives null. Checks run
     * in order: an aggregate equal to VARIANT's short name wins first. Next, a base class equal to
     * STRUCTURE's short name gives DICTIONARY when autonomous is "1" and STRUCTURE otherwise.
     * Failing both, the base class id is looked up by short name, giving null if it is unknown.
     */
    public DataTypes getDataType(final String entityId, final String agregate, final String baseClassId,
                                 final String autonomous) {
        // Also required because switching on a null String throws NullPointerException.
        if (Strings.isNullOrEmpty(entityId)) {
            return null;
        }
        switch (entityId) {
            case "TYPE":
                if (DataTypes.VARIANT.getShortName().equals(agregate)) {
                    return DataTypes.VARIANT;
                }
                if (DataTypes.STRUCTURE.getShortName().equals(baseClassId)) {
                    if ("1".equals(autonomous)) {
                        return DataTypes.DICTIONARY;
                    }
                    return DataTypes.STRUCTURE;
                }
                try {
                    return DataTypes.byShortName(baseClassId);
                } catch (IllegalArgumentException exc) {
                    return null;
                }
            case "KERNEL":
            default:
                return null;
        }
    }

    /**
     * A class without an entity counts as having a null entity id and so never classifies as a
     * data type.
     */
    public DataTypes getDataType(final ClassEntity classEntity) {
        String entityId = classEntity.getEntity() == null ? null : classEntity.getEntity().getId();
        return getDataType(entityId, classEntity.getAgregate(), classEntity.getBaseClassId(), classEntity.getAutonomous());
    }


    /**
     * Data-type classification wins. Only when it returns null is the entity id itself looked up
     * as an EntityType, so a TYPE class with an unknown base class falls through to looking up
     * "TYPE".
     */
    public TreeMetaClassType getMetaClassType(final String entityId, final String agregate, final String baseClassId,
                                              final String autonomous) {
        DataTypes dataType = getDataType(entityId, agregate, baseClassId, autonomous);
        if (dataType != null) {
            return dataType;
        }
        try {
            return EntityType.byShortName(entityId);
        } catch (IllegalArgumentException e) {
            // Если тип не найден, возвращаем null
            return null;
        }
    }

    public TreeMetaClassType getMetaClassType(final ClassEntity classEntity) {
        String entityId = classEntity.getEntity() == null ? null : classEntity.getEntity().getId();
        return getMetaClassType(entityId, classEntity.getAgregate(), classEntity.getBaseClassId(),
                classEntity.getAutonomous());
    }

    /**
     * Classifies from the fields an IMetaObject exposes, so search-result nodes use the same rules
     * as entity-built nodes.
     */
    public TreeMetaClassType getMetaClassType(final IMetaObject metaObject) {
        return getMetaClassType(
                metaObject.getEntityId(),
                metaObject.getAgregate(),
                metaObject.getBaseClassId(),
                metaObject.getAutonomous()
        );
    }

    /**
     * METHOD nodes get accessibility and the user-driven flag but no flags. CLASS nodes get a
     * classified meta-class type plus aggregate, base class and autonomous. Any other type becomes
     * a plain TreeMetaObject.
     */
    public TreeMetaObject transform(final IMetaObject metaObject) {
        MetaObjectType type = metaObjectTypeConverter.convert(metaObject.getType());
        if (type == MetaObjectType.METHOD) {
            TreeMetaMethod result = new TreeMetaMethod();
            fillMetaObject(result, metaObject);
            result.setType(type);
            result.setAccessibility(metaObject.getAccessibility());
            result.setUserDriven(metaObject.isUserDriven());
            return result;
        } else if (type == MetaObjectType.CLASS) {
            TreeMetaClass result = new TreeMetaClass();
            fillMetaObject(result, metaObject);
            result.setType(type);
            result.setMetaClassType(getMetaClassType(metaObject));
            result.setAgregate(metaObject.getAgregate());
            result.setBaseClass(metaObject.getBaseClassId());
            result.setAutonomous(metaObject.getAutonomous());
            return result;
        }
        TreeMetaObject result = new TreeMetaObject();
        fillMetaObject(result, metaObject);
        result.setType(type);
        return result;
    }

    /**
     * Delegates to the static helper, so copied fields and access handling match
     * MetaObjectTransformer exactly.
     */
    public void fillMetaObject(final TreeMetaObject result, final IMetaObject metaObject) {
        MetaObjectTransformer.fillMetaObject(result, metaObject);
    }

    /**
     * Accepts any MetaObject, not only tree nodes; access is set only when the source has one.
     */
    public void fillAccess(final MetaObject result, final IMetaObject metaObject) {
        MetaObjectTransformer.fillAccess(result, metaObject);
    }
}
