/*
 * JPA mapping of CLASS_RIGHTS, where each row grants a subject rights on a class list. The subject
 * and class references form the embedded key, and not_in_menu is the only column with a setter on
 * the entity. The two id accessors follow the id and then the reference and return null at the
 * first missing link, so toString works on a half-built entity.
 */
package ru.fentetec.platform.useradmin.orm.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Права на список.
 */

@Entity
@Table(name = "CLASS_RIGHTS")
@Getter
@AllArgsConstructor
@NoArgsConstructor
public class ClassRightsEntity implements RightsEntity {

  @EmbeddedId private ClassRightsId id;

  @Column(name = "not_in_menu")
  @Setter
  private String notInMenu;

  @Override
  public String toString() {
    // super is Object here, so the output looks like ClassRightsEntity@1b6d3586[subject=...,
    // class=...]; reading the subject's short name may require the lazy subject to be loaded.
    return super.toString() + "[subject=" + getSubjectId() + ", class=" + getClassId() + "]";
  }

  @Override
  public String getClassId() {
    if (id != null && id.getClazz() != null) {
      return id.getClazz().getId();
    }
    return null;
  }

  /**
   * Returns the subject's short name, not its key column, and null when the id or the subject is
   * absent.
   */
  public String getSubjectId() {
    if (id != null && id.getSubjectId() != null) {
      return id.getSubjectId().getShortName();
    }
    return null;
  }

  @Embeddable
  @EqualsAndHashCode
  @NoArgsConstructor
  @AllArgsConstructor
  public static class ClassRightsId implements RightsId, Serializable {

    private static final long serialVersionUID = -7918166390561755064L;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "subj_id")
    private SubjectEntity subjectId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "obj_id")
    @Getter
    private ClassEntity clazz;

    @Override
    public SubjectEntity getSubjectId() {
      return subjectId;
    }

    /**
     * Replaces the class half of the key, and that also changes the key's equals and hashCode
     * results, because both include clazz.
     */
    @Override
    public void setClazz(ClassEntity clazz) {
      this.clazz = clazz;
    }
  }
}
