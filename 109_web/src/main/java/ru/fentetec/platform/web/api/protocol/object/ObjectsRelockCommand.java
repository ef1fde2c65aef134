/*
 * Carries an ObjectsRelock request: a list of ObjectInfo entries, each written as an Object child
 * element, plus method, class, self and info values as attributes of the root.
 */
package ru.fentetec.platform.web.api.protocol.object;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

/**
 * Команда снятия блокировок и их повторного получения.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ObjectsRelock")
public class ObjectsRelockCommand extends CommandBase {

  /**
   * No wrapper element is declared, so Object children sit directly under ObjectsRelock; the list
   * starts empty, which keeps getObjects non-null unless setObjects is given null.
   */
  @XmlElement(name = "Object")
  private List<ObjectInfo> objects = new ArrayList<ObjectInfo>();

  /**
   * Идентификатор метода, который вызывает блокировку объекта
   */
  @XmlAttribute(name = "MethodID")
  private String methodID;

  /**
   * Идентификатор класса
   */
  @XmlAttribute(name = "ClassID")
  private String classID;

  /**
   * Признак блокировки на себя
   */
  @XmlAttribute(name = "Self")
  private int self;

  /**
   * Информация вызывающего кода
   */
  @XmlAttribute(name = "Info")
  private String info;

  public List<ObjectInfo> getObjects() {
    return objects;
  }

  public void setObjects(List<ObjectInfo> objects) {
    this.objects = objects;
  }

  public String getMethodID() {
    return methodID;
  }

  public void setMethodID(String methodID) {
    this.methodID = methodID;
  }

  public String getClassID() {
    return classID;
  }

  public void setClassID(String classID) {
    this.classID = classID;
  }

  /**
   * self is a primitive int, so it can never be null: an absent Self attribute reads as 0, and the
   * value is always written when marshalled.
   */
  public int getSelf() {
    return self;
  }

  public void setSelf(int self) {
    this.self = self;
  }

  public String getInfo() {
    return info;
  }

  public void setInfo(String info) {
    this.info = info;
  }
}
