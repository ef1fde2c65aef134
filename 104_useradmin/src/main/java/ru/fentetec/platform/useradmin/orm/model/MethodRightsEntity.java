/*
 * Maps a row granting a subject rights on one operation of a class, with the whole key held in an
 * embedded id made of three lazy many-to-one links. The class and operation ids are read through
 * that id object. Each of these accessors returns null instead of failing when the id or its link
 * is missing.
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

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Права на операции.
 */
@Entity
@Table(name = "METHOD_RIGHTS")
@Getter
@AllArgsConstructor
@NoArgsConstructor
public class MethodRightsEntity implements RightsEntity {

  /**
   * Set only through the all-args constructor, since the entity has no setters.
   */
  @EmbeddedId
  private MethodRightsId id;

  @Override
  public String getClassId() {
    // Returns null when either the key or its class link is absent.
    if (id != null && id.getClazz() != null) {
      return id.getClazz().getId();
    }
    return null;
  }

  public String getMethodId() {
    if (id != null && id.getMethod() != null) {
      return id.getMethod().getId();
    }
    return null;
  }

  /**
   * Equality and hash code compare the three linked objects using their own equals, as required
   * for a composite key.
   */
  @Embeddable
  @EqualsAndHashCode
  @NoArgsConstructor
  @AllArgsConstructor
  public static class MethodRightsId implements RightsId, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Has no setter, so the subject can be given only through the all-args constructor.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "subj_id")
    private SubjectEntity subjectId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "class_id")
    @Getter
    private ClassEntity clazz;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "obj_id")
    @Getter
    @Setter
    private MethodEntity method;

    /**
     * Written by hand to satisfy RightsId; returns the linked subject entity, not an identifier
     * string.
     */
    @Override
    public SubjectEntity getSubjectId() {
      return subjectId;
    }

    @Override
    public void setClazz(final ClassEntity clazz) {
      this.clazz = clazz;
    }
  }
}
