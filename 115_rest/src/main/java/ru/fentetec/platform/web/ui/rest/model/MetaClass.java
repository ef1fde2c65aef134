/*
 * REST/XML form of a metamodel class, built from the core ORM MetaClass by copying its id, name
 * and scalar attributes. The constructor leaves child classes, transitions and states as empty
 * lists; callers fill them afterwards through addChildren or the list getters and setters. The
 * no-argument constructor gives JAXB an instance to unmarshal into.
 */
package ru.fentetec.platform.web.ui.rest.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.core.container.orm.metamodel.BaseClass;

@XmlRootElement(name = "class")
public class MetaClass extends ModelObject {
    private Boolean hasInstances;
    private Boolean autonomous;
    private BaseClass baseClass;
    private String entityId;
    private String parentClassId;
    private String targetClassId;
    /**
     * These three lists start empty, so their getters return null only if a setter stored null.
     */
    private List<MetaClass> childrenClasses = new ArrayList<>();
    private List<MetaTransition> transitions = new ArrayList<>();
    private List<MetaState> states = new ArrayList<>();

    public MetaClass(ru.fentetec.platform.core.container.orm.metamodel.MetaClass metaClass) {
        // The class id is passed as both the first and the second argument, the slots MetaMethod
        // fills with class id and short name.
        super(metaClass.getId(), metaClass.getId(), metaClass.getName());
        this.entityId = metaClass.getEntityId();
        this.hasInstances = metaClass.isHasInstances();
        this.autonomous = metaClass.isAutonomous();
        this.targetClassId = metaClass.getTargetClassId();
        this.baseClass = metaClass.getBaseClass();
        this.parentClassId = metaClass.getParentClassId();
    }

    /**
     * Appends to the current list. A null argument throws NullPointerException, and the call fails
     * if a setter installed a list that cannot be modified.
     */
    public void addChildren(List<MetaClass> children) {
        this.childrenClasses.addAll(children);
    }

    public MetaClass() {
    }

    public Boolean getHasInstances() {
        return hasInstances;
    }

    public Boolean getAutonomous() {
        return autonomous;
    }

    public BaseClass getBaseClass() {
        return baseClass;
    }

    public String getEntityId() {
        return entityId;
    }

    public String getParentClassId() {
        return parentClassId;
    }

    public String getTargetClassId() {
        return targetClassId;
    }

    /**
     * Returns the live list, so additions made through it change this object.
     */
    public List<MetaClass> getChildrenClasses() {
        return childrenClasses;
    }

    public List<MetaTransition> getTransitions() {
        return transitions;
    }

    public List<MetaState> getStates() {
        return states;
    }

    public void setHasInstances(Boolean hasInstances) {
        this.hasInstances = hasInstances;
    }

    public void setAutonomous(Boolean autonomous) {
        this.autonomous = autonomous;
    }

    public void setBaseClass(BaseClass baseClass) {
        this.baseClass = baseClass;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }

    public void setParentClassId(String parentClassId) {
        this.parentClassId = parentClassId;
    }

    public void setTargetClassId(String targetClassId) {
        this.targetClassId = targetClassId;
    }

    /**
     * Stores the given reference rather than a copy, so later changes to the caller's list show
     * here.
     */
    public void setChildrenClasses(List<MetaClass> childrenClasses) {
        this.childrenClasses = childrenClasses;
    }

    public void setTransitions(List<MetaTransition> transitions) {
        this.transitions = transitions;
    }

    public void setStates(List<MetaState> states) {
        this.states = states;
    }

}
