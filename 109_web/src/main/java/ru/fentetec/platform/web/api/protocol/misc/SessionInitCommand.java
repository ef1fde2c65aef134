/*
 * Binds the SessionInit element to four Boolean flags taken from its attributes. Each flag starts
 * at false, and the getters return that value when the attribute is missing from the XML. The
 * class adds only these flags and a command object to what CommandWithExtraLogging provides.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandObject;

/**
 * Команда открытия сессии пользователя в БД.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="SessionInit")
public class SessionInitCommand extends CommandWithExtraLogging {
  /**
   * Закрыть все сессии с этим же идентификатором.
   */
  @XmlAttribute(name="KillSessions")
  private Boolean killSessions = false;
  
  /**
   * Не открывать сессию.
   */
  @XmlAttribute(name="DoNotOpenSession")
  private Boolean doNotOpenSession = false;
  
  /**
   * Не открывать сессию, если сессия уже открыта для данного АРМа и
   * учетной записи.
   */
  @XmlAttribute(name="DoNotOpenSessionIfPossible")
  private Boolean doNotOpenSessionIfPossible = false;

  /**
   * Быть «живой» в активной сессии.
   */
  @XmlAttribute(name="AliveActiveSession")
  private Boolean aliveActiveSession = false;

  /**
   * Unboxes the Boolean field, so it needs the field to hold a non-null value; the false
   * initializer supplies one when the attribute is absent.
   */
  public boolean isDoNotOpenSession() {
    return doNotOpenSession;
  }

  public void setDoNotOpenSession(boolean doNotOpenSession) {
    this.doNotOpenSession = doNotOpenSession;
  }

  public boolean isDoNotOpenSessionIfPossible() {
    return doNotOpenSessionIfPossible;
  }

  public void setDoNotOpenSessionIfPossible(boolean doNotOpenSessionIfPossible) {
    this.doNotOpenSessionIfPossible = doNotOpenSessionIfPossible;
  }

  public void setKillSessions(boolean killSessions) {
    this.killSessions = killSessions;
  }

  public boolean isKillSessions() {
    return killSessions;
  }

  public void setAliveActiveSession(boolean aliveActiveSession) {
    this.aliveActiveSession = aliveActiveSession;
  }

  /**
   * Unlike the other flag readers, this one uses a get prefix rather than is, so callers must call
   * getAliveActiveSession.
   */
  public boolean getAliveActiveSession() {
    return aliveActiveSession;
  }

  /**
   * Builds a fresh, empty CommandObject on every call, so no two callers receive the same
   * instance.
   */
  @Override
  public CommandObject getCommandObject() {
    return new CommandObject();
  }
}
