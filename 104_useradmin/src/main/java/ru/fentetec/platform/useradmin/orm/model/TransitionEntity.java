/*
 * JPA entity for the TRANSITIONS table. Each row has a string ID, a short name and a full name,
 * and links many-to-one to its ClassEntity through the CLASS_ID column.
 */
package ru.fentetec.platform.useradmin.orm.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * Переход класса.
 */
@Entity
@Table(name = "TRANSITIONS")
@Getter
@Setter
public class TransitionEntity {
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
}
