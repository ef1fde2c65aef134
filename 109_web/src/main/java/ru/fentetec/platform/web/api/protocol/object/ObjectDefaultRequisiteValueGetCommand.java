/*
 * Carries the ObjectID and ClassID attributes of an ObjectDefaultRequisiteValueGet element into
 * two string fields; both stay null when their attribute is missing.
 */
package ru.fentetec.platform.web.api.protocol.object;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Команда получения значений переменных по-умолчанию.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name="ObjectDefaultRequisiteValueGet")
public class ObjectDefaultRequisiteValueGetCommand extends CommandBase {
  /**
   * Идентификатор родительского объекта
   */
  @XmlAttribute(name="ObjectID")
  private String objectId;

  /**
   * Идентификатор класса объекта
   */
  @XmlAttribute(name="ClassID")
  private String classId;

  /**
   * The Java names use Id while the XML attributes use ID; the XmlAttribute names, not the field
   * names, decide what appears in the XML.
   */
  public void setObjectId(String objectId) {
    this.objectId = objectId;
  }

  public String getObjectId() {
    return objectId;
  }

  public void setClassId(String classId) {
    this.classId = classId;
  }

  public String getClassId() {
    return classId;
  }
}
