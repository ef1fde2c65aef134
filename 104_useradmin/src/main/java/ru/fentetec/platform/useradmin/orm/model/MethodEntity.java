/*
 * Maps a row of the operations table, tied many-to-one to its owning class through CLASS_ID.
 * HierarchyMethodEntity is a plain unmapped pair that carries an operation together with a class
 * string in query results.
 */
package ru.fentetec.platform.useradmin.orm.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;

/**
 * Операция (метод) класса.
 */
@Entity
@Table(name = "METHODS")
@Getter
@Setter
public class MethodEntity {
  @Id
  @Column(name = "ID")
  private String id;

  @ManyToOne
  @JoinColumn(name = "CLASS_ID")
  private ClassEntity metaClass;

  @Column(name = "SHORT_NAME")
  private String shortName;

  @Column(name = "NAME")
  private String name;

  /**
   * userDriven and accessibility are nullable Integer values, so any conversion to a primitive
   * needs a null check.
   */
  @Column(name = "USER_DRIVEN")
  private Integer userDriven;

  @Column(name = "ACCESSIBILITY")
  private Integer accessibility;

  @Column(name = "FLAGS")
  private String flags;

  /**
   * Операция вместе с классом-наследником, для которого она выбрана.
   */
  @Data
  @AllArgsConstructor
  public static class HierarchyMethodEntity {
    private MethodEntity methodEntity;
    private String parent;
  }
}
