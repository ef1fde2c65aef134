/*
 * Holds one backward reference as four string attributes of a BackwardReference element: a class
 * identifier and name, plus a qualifier code and name. Instances appear as the repeated entries of
 * ObjectBackwardReferencesResult.
 */
package ru.fentetec.platform.web.api.protocol.object;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "BackwardReference")
public class BackwardReference {

  @XmlAttribute(name = "ClassID")
  private String classID;

  @XmlAttribute(name = "ClassName")
  private String className;

  /**
   * The Java name qualifier maps to the shorter Qual attribute, and qualifierName maps to
   * QualName; renaming the field does not change the XML.
   */
  @XmlAttribute(name = "Qual")
  private String qualifier;

  @XmlAttribute(name = "QualName")
  private String qualifierName;

  public String getClassID() {
    return classID;
  }

  public void setClassID(String classID) {
    this.classID = classID;
  }

  public String getClassName() {
    return className;
  }

  public void setClassName(String className) {
    this.className = className;
  }

  public String getQualifier() {
    return qualifier;
  }

  public void setQualifier(String qualifier) {
    this.qualifier = qualifier;
  }

  public String getQualifierName() {
    return qualifierName;
  }

  public void setQualifierName(String qualifierName) {
    this.qualifierName = qualifierName;
  }
}
