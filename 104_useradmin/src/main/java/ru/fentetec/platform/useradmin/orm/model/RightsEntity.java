/*
 * Shared view of rights rows: a composite key exposing the subject, a settable class, and the
 * class id.
 */
package ru.fentetec.platform.useradmin.orm.model;

public interface RightsEntity {
    public RightsId getId();
    public String getClassId();
        
    public interface RightsId {
        public SubjectEntity getSubjectId();
        public void setClazz(ClassEntity entity);        
    }
}
