/*
 * Carries lock details as one Boolean flag and ten string attributes of an element named
 * ObjectLockInformationGet, the same root name the request class uses. Every attribute is marked
 * required, and every string field is converted through StringRequiredAdapter when JAXB marshals
 * or unmarshals it. The class only stores values and has no logic tying the flag to the strings.
 */
package ru.fentetec.platform.web.api.protocol.object;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

/**
 * Результат выполнения команды ObjectLockInformationCommand.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="ObjectLockInformationGet")
public class ObjectLockInformationResult extends Result {
  /**
   * Признак использования механизма передачи
   * информации о блокировке
   */
  @XmlAttribute(name = "LockInfoIsUsed", required = true)
  private Boolean lockInfoUsed = false;

  /**
   * Информация о блокировке
   */
  @XmlAttribute(name = "LockInfo", required = true)
  @XmlJavaTypeAdapter(StringRequiredAdapter.class)
  private String lockInfo;

  /**
   * Уникальный идентификатор блокируемого объекта
   */
  @XmlAttribute(name = "BlockedObjectID", required = true)
  @XmlJavaTypeAdapter(StringRequiredAdapter.class)
  private String blockedObjectID;

  /**
   * Тип блокируемого объекта
   */
  @XmlAttribute(name = "BlockedObjectType", required = true)
  @XmlJavaTypeAdapter(StringRequiredAdapter.class)
  private String blockedObjectType;

  /**
   * Идентификатор класса блокируемого объекта
   */
  @XmlAttribute(name = "BlockedObjectClassID", required = true)
  @XmlJavaTypeAdapter(StringRequiredAdapter.class)
  private String blockedObjectClassID;

  /**
   * Время блокирования объекта
   */
  @XmlAttribute(name = "BlockingTime", required = true)
  @XmlJavaTypeAdapter(StringRequiredAdapter.class)
  private String blockingTime;

  /**
   * Идентификатор сессии пользователя, выполняющего блокировку
   */
  @XmlAttribute(name = "SessionID", required = true)
  @XmlJavaTypeAdapter(StringRequiredAdapter.class)
  private String sessionID;

  /**
   * Идентификатор пользовательской сессии, выполняющей блокировку
   */
  @XmlAttribute(name = "UserSessionID", required = true)
  @XmlJavaTypeAdapter(StringRequiredAdapter.class)
  private String userSessionID;

  /**
   * Пользователь операционной системы, выполнивший блокировку
   */
  @XmlAttribute(name = "OSUser", required = true)
  @XmlJavaTypeAdapter(StringRequiredAdapter.class)
  private String osUser;

  /**
   * Пользователь Oracle, выполнивший блокировку
   */
  @XmlAttribute(name = "OracleUser", required = true)
  @XmlJavaTypeAdapter(StringRequiredAdapter.class)
  private String oracleUser;

  /**
   * Пользователь, открывший блокировку
   */
  @XmlAttribute(name = "LockOpenUser", required = true)
  @XmlJavaTypeAdapter(StringRequiredAdapter.class)
  private String lockOpenUser;

  /**
   * Unboxes lockInfoUsed; it returns the false default when the LockInfoIsUsed attribute was not
   * in the XML.
   */
  public boolean isLockInfoUsed() {
    return lockInfoUsed;
  }

  public void setLockInfoUsed(boolean lockInfoUsed) {
    this.lockInfoUsed = lockInfoUsed;
  }

  /**
   * Each string getter returns the field exactly as stored; a field that no setter or
   * unmarshalling has filled is null.
   */
  public String getLockInfo() {
    return lockInfo;
  }

  /**
   * Stores the given string unchanged; conversion through StringRequiredAdapter happens only when
   * JAXB reads or writes the XML.
   */
  public void setLockInfo(String lockInfo) {
    this.lockInfo = lockInfo;
  }

  public String getBlockedObjectID() {
    return blockedObjectID;
  }

  public void setBlockedObjectID(String blockedObjectID) {
    this.blockedObjectID = blockedObjectID;
  }

  public String getBlockedObjectType() {
    return blockedObjectType;
  }

  public void setBlockedObjectType(String blockedObjectType) {
    this.blockedObjectType = blockedObjectType;
  }

  public String getBlockedObjectClassID() {
    return blockedObjectClassID;
  }

  public void setBlockedObjectClassID(String blockedObjectClassID) {
    this.blockedObjectClassID = blockedObjectClassID;
  }

  /**
   * The blocking time is held as text, not as a Date, so this class does no date parsing or
   * formatting; callers get whatever string was stored.
   */
  public String getBlockingTime() {
    return blockingTime;
  }

  public void setBlockingTime(String blockingTime) {
    this.blockingTime = blockingTime;
  }

  /**
   * SessionID and UserSessionID are separate attributes with separate fields; setting one does not
   * fill the other.
   */
  public String getSessionID() {
    return sessionID;
  }

  public void setSessionID(String sessionID) {
    this.sessionID = sessionID;
  }

  public String getUserSessionID() {
    return userSessionID;
  }

  public void setUserSessionID(String userSessionID) {
    this.userSessionID = userSessionID;
  }

  /**
   * Field osUser maps to the OSUser attribute; the XmlAttribute name, not the getter name, sets
   * the XML spelling.
   */
  public String getOsUser() {
    return osUser;
  }

  public void setOsUser(String osUser) {
    this.osUser = osUser;
  }

  public String getOracleUser() {
    return oracleUser;
  }

  public void setOracleUser(String oracleUser) {
    this.oracleUser = oracleUser;
  }

  /**
   * Like every string field here, lockOpenUser is bound with both required = true and
   * StringRequiredAdapter; a new string attribute without the adapter would be converted
   * differently from the rest.
   */
  public String getLockOpenUser() {
    return lockOpenUser;
  }

  public void setLockOpenUser(String lockOpenUser) {
    this.lockOpenUser = lockOpenUser;
  }
}
