/*
 * Maps a row of the users table, which holds both users and groups, and exposes it through IUser.
 * Most columns map straight to fields. type is translated by the nested converter, and the
 * properties and lock status texts become UserProperties and UserLockStatus each time their
 * getters are called. IUser members with no backing column return fixed values: 0, false or null.
 */
package ru.fentetec.platform.useradmin.orm.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.AttributeConverter;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Converter;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import javax.persistence.Transient;

import lombok.Getter;
import lombok.Setter;
import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.securityadmin.model.SubjectType;
import ru.fentetec.platform.securityadmin.model.UserLockStatus;
import ru.fentetec.platform.securityadmin.model.UserProperties;

/**
 * Субъект доступа: пользователь (U) или группа (G).
 */
@Entity(name = "users")
@Table(name = "users")
@Getter
@Setter
public class SubjectEntity implements IUser, Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * The short name is the primary key, so it must be unique across users and groups alike.
   */
  @Id
  @Column(name = "username")
  private String shortName;

  @Column(name = "name")
  private String fullName;

  /**
   * Stored as text and translated both ways by SubjectTypeAttributeConverter.
   */
  @Column(name = "type")
  @Convert(converter = SubjectTypeAttributeConverter.class)
  private SubjectType type;

  /**
   * Raw property text; it is parsed only when getUserProperties is called.
   */
  @Column(name = "properties")
  private String properties;

  @Column(name = "lock_status")
  private String lockStatus;

  @Column(name = "date_lock")
  private Date dateLock;

  @Column(name = "date_unlock")
  private Date dateUnlock;

  @Column(name = "created")
  private Date created;

  @Column(name = "user_created")
  private String userCreated;

  @Column(name = "os_domain")
  private String osDomain;

  @Column(name = "os_user")
  private String osUser;

  @Column(name = "description")
  private String description;

  @Column(name = "user_locked")
  private String userLocked;

  @Column(name = "userid")
  private BigDecimal userId;

  /**
   * Exposes the created column under the name IUser expects.
   */
  @Override
  public Date getDateCreated() {
    return created;
  }

  @Override
  @Transient
  public UserProperties getUserProperties() {
    // Builds a new UserProperties from the text on every call, so changes made to the returned
    // object are not written back to properties.
    return new UserProperties(properties);
  }

  @Override
  public UserLockStatus getUserLockStatus() {
    // Decodes the stored lock_status text on each call, using UserLockStatus's own converter.
    return UserLockStatus.UserLockStatusConverter.convertToEntityAttribute(lockStatus);
  }

  /**
   * Число связей пользователя, владелец которых - группа (как в UadmDao.getUser); здесь не
   * считается.
   */
  @Override
  public Integer getTrust() {
    // Always returns 0.
    return 0;
  }

  @Override
  public boolean isOracleUser() {
    // Always false for subjects loaded through this entity.
    return false;
  }

  /**
   * Row number and total rows are not tracked on this entity, so both return null.
   */
  @Override
  public Integer getRowNumber() {
    return null;
  }

  @Override
  public Integer getTotalRows() {
    return null;
  }

  /**
   * No domain id column is mapped, so this always returns null.
   */
  @Override
  public String getDomainId() {
    return null;
  }

  @Converter
  public static class SubjectTypeAttributeConverter implements AttributeConverter<SubjectType, String> {
    @Override
    public String convertToDatabaseColumn(SubjectType attribute) {
      // A null type becomes a null column; any other value goes through SubjectType's own
      // converter.
      return attribute == null ? null : SubjectType.SubjectTypeConverter.convertToDatabaseColumn(attribute);
    }

    @Override
    public SubjectType convertToEntityAttribute(String dbData) {
      // The column text, null included, is handed to SubjectType's converter without any check
      // here.
      return SubjectType.SubjectTypeConverter.convertToEntityAttribute(dbData);
    }
  }
}
