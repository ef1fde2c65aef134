/*
 * JPA mapping of CLASS_RELATIONS, where each row links a child ClassEntity to a parent ClassEntity
 * with a DISTANCE value. All three columns together form the embedded primary key, so the same
 * child and parent pair may appear once for each distinct distance.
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
 * Иерархия МДО.
 */

@Entity
@Table(name = "CLASS_RELATIONS")
@Getter
@AllArgsConstructor
@NoArgsConstructor
public class ClassRelationsEntity {

  /**
   * The key holds the whole row, so two rows are equal when the generated equals of
   * ClassRelationsId matches, which compares child and parent through ClassEntity equality and
   * then distance.
   */
  @EmbeddedId
  private ClassRelationsId id;

  @Embeddable
  @EqualsAndHashCode
  @NoArgsConstructor
  @AllArgsConstructor
  public static class ClassRelationsId implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Дочерний МДО */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "CHILD_ID")
    @Getter
    @Setter
    private ClassEntity child;

    /** Родительский МДО */
    @ManyToOne(fetch = FetchType.LAZY)
    @JoinColumn(name = "PARENT_ID")
    @Getter
    @Setter
    private ClassEntity parent;

    @Column(name = "DISTANCE")
    private int distance;
  }
}
