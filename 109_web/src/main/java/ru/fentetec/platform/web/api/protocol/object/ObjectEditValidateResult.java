/*
 * Serialises as an Object element with the object identifier in the ID attribute and the class
 * identifier in ClassID.
 */
package ru.fentetec.platform.web.api.protocol.object;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

/**
 * Результат команд, связанных с сохранением объекта.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Object")
public class ObjectEditValidateResult extends Result {

  /**
   * Идентификатор объекта
   */
  @XmlAttribute(name = "ID")
  private String objectID;
  
  /**
   * JAXB needs this no-argument constructor to create the result when unmarshalling.
   */
  public ObjectEditValidateResult() {
    super();
  }

  /**
   * Sets only the identifier; classID stays null and is left out of the marshalled element until
   * setClassID is called.
   */
  public ObjectEditValidateResult(String objectId) {
    setObjectID(objectId);
  }

  /**
   * Идентификатор класса
   */
  @XmlAttribute(name = "ClassID")
  private String classID;
  
  public String getClassID() {
    return classID;
  }

  public void setClassID(String classID) {
    this.classID = classID;
  }

  public String getObjectID() {
    return objectID;
  }

  public void setObjectID(String objectID) {
    this.objectID = objectID;
  }  
}
