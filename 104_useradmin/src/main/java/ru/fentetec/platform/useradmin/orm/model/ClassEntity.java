/*
 * Maps a metamodel class row, linked many-to-one to the entity it belongs to. childrenCount is not
 * a column but a subquery Hibernate runs each time the row loads, counting rows whose PARENT_ID
 * equals this row's ID, so a class with no children gets 0.
 */
package ru.fentetec.platform.useradmin.orm.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.hibernate.annotations.Formula;

import lombok.Getter;
import lombok.Setter;

/**
 * Класс (тип) метамодели.
 */
@Entity
@Table(name = "CLASSES")
@Getter
@Setter
public class ClassEntity {
  @Id
  @Column(name = "ID")
  private String id;

  @Column(name = "NAME")
  private String name;

  @Column(name = "PARENT_ID")
  private String parentId;

  /**
   * Many-to-one is loaded eagerly by default in JPA, so loading a class also loads its entity row.
   */
  @ManyToOne
  @JoinColumn(name = "ENTITY_ID")
  private EntityEntity entity;

  @Column(name = "BASE_CLASS_ID")
  private String baseClassId;

  @Column(name = "AUTONOMOUS")
  private String autonomous;

  @Column(name = "KERNEL")
  private String kernel;

  /**
   * 0 - обычный класс, 1 - агрегирующий, 2 - агрегируемый.
   */
  @Column(name = "AGREGATE")
  private String agregate;

  /**
   * Число дочерних классов.
   */
  @Formula("(select count(*) from CLASSES c where c.PARENT_ID = ID)")
  private int childrenCount;
}
