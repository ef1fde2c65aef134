/*
 * Maps one row of the ENTITIES table by its ID, exposing only the menu caption; classes point to
 * it through ENTITY_ID.
 */
package ru.fentetec.platform.useradmin.orm.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * Сущность (раздел меню), к которой относится класс.
 */
@Entity
@Table(name = "ENTITIES")
@Getter
@Setter
public class EntityEntity {
  @Id
  @Column(name = "ID")
  private String id;

  @Column(name = "MENU_CAPTION")
  private String menuCaption;
}
