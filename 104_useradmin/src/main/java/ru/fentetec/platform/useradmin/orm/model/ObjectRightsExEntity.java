/*
 * JPA mapping of object_rights_ex, whose four-part key adds a second class reference,
 * right_class_id, to the subject, the object and the class. The subject and both classes are lazy
 * many-to-one links, the object stays a plain string id, and every key field has a setter.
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
 * Расширенные права на объект.
 */

@Entity
@Table(name = "object_rights_ex")
@Getter
@AllArgsConstructor
@NoArgsConstructor
public class ObjectRightsExEntity {

  @EmbeddedId
  private ObjectRightsExId id;

  @Embeddable
  @Getter
  @Setter
  @EqualsAndHashCode
  public static class ObjectRightsExId implements Serializable {

    private static final long serialVersionUID = 1447483312118927623L;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "subj_id")
    private SubjectEntity subjectId;

    @Column(name = "obj_id")
    private String objectId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "class_id")
    private ClassEntity clazz;

    /**
     * Same entity type as clazz but its own column, so one row can name two different classes.
     */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "right_class_id")
    private ClassEntity rightClass;
  }
}
