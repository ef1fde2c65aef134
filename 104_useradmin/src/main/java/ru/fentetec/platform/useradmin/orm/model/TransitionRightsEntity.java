/*
 * JPA entity for TRANSITION_RIGHTS rows tying a subject, a class and a transition together, all
 * three forming the composite key with no other mapped columns. It fits RightsEntity through
 * Lombok: the getter on subjectId provides getSubjectId, and the setter on clazz provides
 * setClazz. getClassId and getTransitionId walk the key without failing on nulls.
 */
package ru.fentetec.platform.useradmin.orm.model;

import java.io.Serializable;

import javax.persistence.Embeddable;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

@Entity
@Table(name = "TRANSITION_RIGHTS")
public class TransitionRightsEntity implements RightsEntity {

    public String getClassId() {
        // Returns null when there is no key or the key has no class, so callers must handle null
        // rather than catch an exception.
        if (id != null && id.getClazz() != null)
            return id.getClazz().getId();
        else
            return null;
    }

    /**
     * Same null-safe walk for the transition, which is stored in the obj_id column.
     */
    public String getTransitionId() {
        if (id != null && id.getTransition() != null)
            return id.getTransition().getId();
        else
            return null;
    }

    /**
     * Lombok equality compares the three references using their own equals, so two keys match only
     * when subject, class and transition all match.
     */
    @Embeddable
    @EqualsAndHashCode
    public static class TransitionRightsId implements RightsId, Serializable {

        private static final long serialVersionUID = -7918166390561755064L;

        @ManyToOne(fetch = FetchType.LAZY)
        @JoinColumn(name = "subj_id")
        @Getter
        private SubjectEntity subjectId;

        @ManyToOne(fetch = FetchType.LAZY)
        @JoinColumn(name = "class_id")
        @Getter
        @Setter
        private ClassEntity clazz;

        @ManyToOne(fetch = FetchType.LAZY)
        @JoinColumn(name = "obj_id")
        @Getter
        @Setter
        private TransitionEntity transition;

        /**
         * Needed by JPA to instantiate the key when loading.
         */
        public TransitionRightsId() {
        }

        public TransitionRightsId(SubjectEntity subjectId, ClassEntity clazz, TransitionEntity transition) {
            super();
            this.subjectId = subjectId;
            this.clazz = clazz;
            this.transition = transition;
        }
    }

    @EmbeddedId
    private TransitionRightsId id;

    /**
     * The whole key is taken at once; there is no setter for id afterwards.
     */
    public TransitionRightsEntity(TransitionRightsId id) {
        super();
        this.id = id;
    }

    public TransitionRightsEntity() {
    }

    public TransitionRightsId getId() {
        return id;
    }

}
