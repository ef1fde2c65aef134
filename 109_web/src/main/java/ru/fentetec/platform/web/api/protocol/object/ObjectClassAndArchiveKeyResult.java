/*
 * Returns an object's class identifier and archive key as the ClassID and ArchiveKey attributes of
 * an ObjectClassAndArchiveKey element.
 */
package ru.fentetec.platform.web.api.protocol.object;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

/**
 * Результат команды получения информации об архиве объекта и его базового класса.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ObjectClassAndArchiveKey")
public class ObjectClassAndArchiveKeyResult extends Result {

  /**
   * Идентификатор класса объекта
   */
  @XmlAttribute(name="ClassID")
  private String classID;

  /**
   * Ключ архива
   */
  @XmlAttribute(name="ArchiveKey")
  private String archiveKey;

  /**
   * JAXB leaves out null attributes when marshalling, so a result whose class was never set
   * produces an element without ClassID.
   */
  public String getClassID() {
    return classID;
  }

  public void setClassID(String classID) {
    this.classID = classID;
  }

  public String getArchiveKey() {
    return archiveKey;
  }

  public void setArchiveKey(String archiveKey) {
    this.archiveKey = archiveKey;
  }
}
