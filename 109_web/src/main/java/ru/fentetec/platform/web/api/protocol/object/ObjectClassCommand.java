/*
 * Carries the same ObjectID and BaseClassID attributes as ObjectClassAndArchiveKeyCommand but
 * under the ObjectClassGet element, so only the root name tells the two requests apart when XML is
 * read.
 */
package ru.fentetec.platform.web.api.protocol.object;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Команда получения класса объекта.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="ObjectClassGet")
public class ObjectClassCommand extends CommandBase {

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

  public String getObjectID() {
    return objectID;
  }

  public void setObjectID(String objectID) {
    this.objectID = objectID;
  }

  /**
   * Null when BaseClassID is not in the request; the class sets no default.
   */
  public String getBaseClassID() {
    return baseClassID;
  }

  public void setBaseClassID(String baseClassID) {
    this.baseClassID = baseClassID;
  }
}
