/*
 * Maps one name-value row of the settings table; the name is the primary key, so each setting
 * appears at most once.
 */
package ru.fentetec.platform.useradmin.orm.model;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * Настройка системы.
 */
@Entity
@Table(name = "settings")
@Getter
@Setter
public class SettingsEntity {

  @Id
  @Column(name = "name")
  private String name;

  @Column(name = "value")
  private String value;
}
