/*
 * JPA entity for subj_equal rows linking a subject to an equal subject, with the pair forming the
 * key and an owner subject stored alongside. getSubject and getEqual read straight from the key,
 * and toString prints short names of all three subjects.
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
@Table(name = "subj_equal")
@EqualsAndHashCode
public class SubjEqualEntity {

    @Embeddable
    @EqualsAndHashCode
    @Getter
    public static class SubjEqualId implements Serializable {

        private static final long serialVersionUID = -226574561302952631L;

        /**
         * Eager loading means getSubject and toString can read this subject without a lazy fetch.
         */
        @ManyToOne(fetch = FetchType.EAGER)
        @JoinColumn(name = "subj_id")
        private SubjectEntity subject;

        @ManyToOne(fetch = FetchType.EAGER)
        @JoinColumn(name = "equal_id")
        private SubjectEntity equal;

        public SubjEqualId() {
        }

        public SubjEqualId(SubjectEntity subject, SubjectEntity equal) {
            this.subject = subject;
            this.equal = equal;
        }
    }

    /**
     * The key has no setter, so it comes from the two-argument constructor or from a loaded row.
     */
    @EmbeddedId
    private SubjEqualId id;

    /**
     * The owner is not part of the key, so it can be changed with setOwnerSubject without changing
     * row identity.
     */
    @ManyToOne
    @JoinColumn(name = "owner_id")
    @Getter
    @Setter
    public SubjectEntity ownerSubject;

    public SubjEqualEntity() {
    }

    /**
     * The owner stays null here until setOwnerSubject is called.
     */
    public SubjEqualEntity(SubjectEntity subject, SubjectEntity equal) {
        this.id = new SubjEqualId(subject, equal);
    }

    /**
     * Needs id to be set, otherwise dereferencing it throws NullPointerException.
     */
    public SubjectEntity getSubject() {
        return id.subject;
    }

    public SubjectEntity getEqual() {
        return id.equal;
    }

    @Override
    public String toString() {
        // Needs id, both key subjects and ownerSubject to be non-null, since each is dereferenced
        // for getShortName.
        return super.toString() + "[subject=" + (id.subject.getShortName()) + ", " + "owner="
                + (ownerSubject.getShortName()) + ", " + "equal=" + (id.equal.getShortName()) + "]";
    }
}
