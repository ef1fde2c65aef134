/*
 * Maps one property of a system profile, keyed by the pair of profile name and resource name, so
 * one profile spans several rows. The named query ProfileEntity.list collapses those rows into the
 * distinct profile names in ascending order.
 */
package ru.fentetec.platform.useradmin.orm.model;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Свойство профиля системы.
 */
@Entity
@Table(name = "profiles")
@NamedQuery(name = "ProfileEntity.list", query = "SELECT DISTINCT p.id.name FROM ProfileEntity p ORDER BY p.id.name")
@Getter
@Setter
public class ProfileEntity {

  /**
   * Composite key; two rows clash only when both profile and property names match.
   */
  @EmbeddedId
  private ProfileId id;

  @Column(name = "value")
  private String value;

  @Column(name = "description")
  private String description;

  @Embeddable
  @Getter
  @EqualsAndHashCode
  @NoArgsConstructor
  @AllArgsConstructor
  public static class ProfileId implements Serializable {

    private static final long serialVersionUID = 1L;

    @Column(name = "profile")
    private String name;

    /**
     * Together with name forms the key, so the same property name can appear in several profiles.
     */
    @Column(name = "resource_name")
    private String property;
  }
}
