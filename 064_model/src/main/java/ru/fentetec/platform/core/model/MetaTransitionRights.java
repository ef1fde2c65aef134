/*
 * Records a subject's right on an object within a class, optionally linked to a MetaTransition.
 * equals and hashCode use classId, objId and subjId, and the linked transition takes no part in
 * either.
 */
package ru.fentetec.platform.core.model;

import java.util.Objects;

public class MetaTransitionRights implements IMetaObject, IAccessRightObject {

    private static final long serialVersionUID = 7483481226710975794L;


    private String subjId;

    private String objId;

    private String classId;

    /**
     * Two rights that differ only in this reference are equal and hash alike.
     */
    private MetaTransition transition;

    @Override
    public String getSubjId() {
        return subjId;
    }

    @Override
    public String getObjId() {
        return objId;
    }

    @Override
    public void setObjId(String objId) {
        this.objId = objId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    @Override
    public void setSubjId(String subjId) {
        this.subjId = subjId;
    }
    
    public MetaTransition getTransition() {
        return transition;
    }
    
    public void setTransition(MetaTransition transition) {
        this.transition = transition;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal rights always share a hash.
        return Objects.hash(classId, objId, subjId);
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof MetaTransitionRights)) {
            return false;
        }
        MetaTransitionRights other = (MetaTransitionRights) obj;
        return Objects.equals(classId, other.classId) && Objects.equals(objId, other.objId)
                && Objects.equals(subjId, other.subjId);
    }

}
