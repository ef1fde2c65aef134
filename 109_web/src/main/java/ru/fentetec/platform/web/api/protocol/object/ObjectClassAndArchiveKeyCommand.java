/*
 * Carries the two identifiers of an ObjectClassAndArchiveKeyGet element as plain strings; neither
 * has a default, so an attribute missing from the XML leaves its field null.
 */
package ru.fentetec.platform.web.api.protocol.object;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Команда получения информации об архиве объекта и его базового класса.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="ObjectClassAndArchiveKeyGet")
public class ObjectClassAndArchiveKeyCommand extends CommandBase {

  /**
   * Идентификатор объекта
   */
  @XmlAttribute(name="ObjectID")
  private String objectID;

  /**
   * Идентификатор базового класса
   */
  @XmlAttribute(name="BaseClassID")
  private String baseClassID;

  /**
   * Returns null when the ObjectID attribute was absent, since the field has no initializer.
   */
  public String getObjectID() {
    return objectID;
  }

  public void setObjectID(String objectID) {
    this.objectID = objectID;
  }

  public String getBaseClassID() {
    return baseClassID;
  }

  public void setBaseClassID(String baseClassID) {
    this.baseClassID = baseClassID;
  }
}
