/*
 * JPA mapping of CRITERIA_RIGHTS, where a three-part embedded key ties a subject, a class and a
 * CriteriaEntity together. The class and criteria id accessors return null, rather than throwing,
 * whenever the id or the referenced entity is missing.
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
 * Права на запрос.
 */

@Entity
@Table(name = "CRITERIA_RIGHTS")
@Getter
@AllArgsConstructor
@NoArgsConstructor
public class CriteriaRightsEntity implements RightsEntity {

  @EmbeddedId
  private CriteriaRightsId id;

  @Override
  public String getClassId() {
    if (id != null && id.getClazz() != null) {
      return id.getClazz().getId();
    }
    return null;
  }

  /**
   * Returns the CRITERIA.ID of the referenced criteria row, the value stored in obj_id.
   */
  public String getCriteriaId() {
    if (id != null && id.getCriteria() != null) {
      return id.getCriteria().getId();
    }
    return null;
  }

  @Embeddable
  @EqualsAndHashCode
  @NoArgsConstructor
  @AllArgsConstructor
  public static class CriteriaRightsId implements RightsId, Serializable {

    private static final long serialVersionUID = -7918166390561755064L;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "subj_id")
    private SubjectEntity subjectId;

    /**
     * Here class_id points to the class and obj_id holds the criteria, whereas in ClassRightsId
     * the obj_id column is the class.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "class_id")
    @Getter
    private ClassEntity clazz;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "obj_id")
    @Getter
    @Setter
    private CriteriaEntity criteria;

    @Override
    public SubjectEntity getSubjectId() {
      return subjectId;
    }

    /**
     * Only clazz and criteria can be reassigned, and the subject stays as the all-args constructor
     * or JPA set it.
     */
    @Override
    public void setClazz(final ClassEntity clazz) {
      this.clazz = clazz;
    }
  }
}
