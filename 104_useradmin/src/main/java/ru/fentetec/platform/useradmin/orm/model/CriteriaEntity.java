/*
 * JPA mapping of the CRITERIA table keyed by ID, with a many-to-one link to its class that JPA
 * loads eagerly by default. It also holds a value class, not persisted, that pairs a
 * CriteriaEntity with a parent string.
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
 * Соотвествие id -> код запроса
 */

@Entity
@Table(name = "CRITERIA")
@Getter
@Setter
public class CriteriaEntity {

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

  @Column(name = "PROPAGATE")
  private String propagate;

  @Column(name = "SRC_ID")
  private String src;

  @Getter
  @Setter
  @Data
  @AllArgsConstructor
  public static class HierarchyCriteriaEntity {

    private CriteriaEntity criteriaEntity;

    private String parent;
  }
}
