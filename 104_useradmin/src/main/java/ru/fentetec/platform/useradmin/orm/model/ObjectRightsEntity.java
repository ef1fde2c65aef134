/*
 * JPA mapping of object_rights, whose composite key pairs a subject id and an object id, both kept
 * as plain strings, with a lazily loaded ClassEntity. Every key field has a generated setter, and
 * the key class has only the implicit no-args constructor.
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
 * Права на объект.
 */

@Entity
@Table(name = "object_rights")
@Getter
@AllArgsConstructor
@NoArgsConstructor
public class ObjectRightsEntity {

  @EmbeddedId
  private ObjectRightsId id;

  @Embeddable
  @Getter
  @Setter
  @EqualsAndHashCode
  public static class ObjectRightsId implements Serializable {

    private static final long serialVersionUID = 6288066483697881547L;

    /**
     * Stored as a raw string, so loading a row makes no join to any subject table.
     */
    @Column(name = "subj_id")
    private String subjectId;

    @Column(name = "obj_id")
    private String objectId;

    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "class_id")
    private ClassEntity clazz;
  }
}
