package ru.fentetec.platform.web.api.protocol.object;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Команда получения значения реквизита целевого объекта.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ObjectRequisiteValueGet")
public class ObjectRequisiteValueGetCommand extends CommandBase {
  /**
   * Идентификатор объекта, для которого запрашиваем свойство.
   */
  @XmlAttribute(name = "ObjectID")
  private String objectId;

  /**
   * Квалификатор свойства.
   */
  @XmlAttribute(name = "Qualificator")
  private String qualificator;

  /**
   * Идентификатор класса объекта с атрибутом или методом.
   */
  @XmlAttribute(name = "ClassID")
  private String classId;

  /**
   * Идентификатор метода, для которого необходимо вернуть значение.
   */
  @XmlAttribute(name = "MethodID")
  private String methodId;

  /**
   * Квалификатор свойства, указывающего на атрибут или метод.
   */
  @XmlAttribute(name = "ReferenceQualificator")
  private String referenceQualificator;

  /**
   * Идентификатор класса объекта, на который указывает свойство.
   */
  @XmlAttribute(name = "ReferenceClassID")
  private String referenceClassId;

  /**
   * Идентификатор метода, на который указывает свойство.
   */
  @XmlAttribute(name = "ReferenceMethodID")
  private String referenceMethodId;

  /**
   * Признак, указывающий, что свойство возвращает дату.
   */
  @XmlAttribute(name = "DateValue")
  private Boolean dateValue = false;

  /**
   * The attributes form two groups. ObjectID, Qualificator, ClassID and MethodID describe the
   * property itself, and the Reference ones describe the attribute or method it points to. Unset
   * attributes stay null.
   */
  public void setObjectId(String objectId) {
    this.objectId = objectId;
  }

  public String getObjectId() {
    return objectId;
  }

  public void setQualificator(String qualificator) {
    this.qualificator = qualificator;
  }

  public String getQualificator() {
    return qualificator;
  }

  public void setClassId(String classId) {
    this.classId = classId;
  }

  public String getClassId() {
    return classId;
  }

  public void setMethodId(String methodId) {
    this.methodId = methodId;
  }

  public String getMethodId() {
    return methodId;
  }

  public void setReferenceQualificator(String referenceQualificator) {
    this.referenceQualificator = referenceQualificator;
  }

  public String getReferenceQualificator() {
    return referenceQualificator;
  }

  public void setReferenceClassId(String referenceClassId) {
    this.referenceClassId = referenceClassId;
  }

  public String getReferenceClassId() {
    return referenceClassId;
  }

  public void setReferenceMethodId(String referenceMethodId) {
    this.referenceMethodId = referenceMethodId;
  }

  public String getReferenceMethodId() {
    return referenceMethodId;
  }

  /**
   * The getter unboxes the Boolean field, so it must never be null. An absent DateValue attribute
   * keeps false, so the value is not treated as a date.
   */
  public boolean isDateValue() {
    return dateValue;
  }

  public void setDateValue(boolean dateValue) {
    this.dateValue = dateValue;
  }
}
