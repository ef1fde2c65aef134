/*
 * Access right of a subject to a criteria object, carrying the subject, object and class ids plus
 * a link to the criteria itself. Equality and hash use only the three ids and ignore the criteria
 * link, so two rights with the same ids but different linked criteria are equal.
 */
package ru.fentetec.platform.core.model;

import java.util.Objects;

/**
 * Права доступа к критерию
 * 
 */
public class MetaCriteriaRights implements IMetaObject, IAccessRightObject {


  private static final long serialVersionUID = 7483481226710975794L;

  private String subjId;
  private String objId;
  private String classId;
  private MetaCriteria criteria;

  @Override
  public String getSubjId() {
    return subjId;
  }

  @Override
  public String getObjId() {
    return objId;
  }

  @Override
  public void setObjId(String objId) {
    this.objId = objId;
  }

  public String getClassId() {
    return classId;
  }

  public void setClassId(String classId) {
    this.classId = classId;
  }

  @Override
  public void setSubjId(String subjId) {
    this.subjId = subjId;
  }

  public MetaCriteria getCriteria() {
    return criteria;
  }

  public void setCriteria(MetaCriteria criteria) {
    this.criteria = criteria;
  }

  @Override
  public int hashCode() {
    // Objects.hash over the same three ids that equals compares, so equal rights always share a
    // hash.
    return Objects.hash(classId, objId, subjId);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;
    // An instanceof check rather than a class comparison, so a subclass instance can compare equal
    // to this class.
    if (!(obj instanceof MetaCriteriaRights))
      return false;
    MetaCriteriaRights other = (MetaCriteriaRights) obj;
    if (Objects.equals(classId, other.classId) && Objects.equals(objId, other.objId) && Objects.equals(subjId, other.subjId))
      return true;
    return false;
  }


}
