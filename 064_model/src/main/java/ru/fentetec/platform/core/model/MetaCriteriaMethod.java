/*
 * Links a criterion id to a method id as a mutable pair whose equality and hash depend on both ids
 * and nothing else.
 */
package ru.fentetec.platform.core.model;

import java.util.Objects;

/**
 * Мета-информация, связанная с методами критерия
 * 
 */
public class MetaCriteriaMethod implements IMetaObject {


  private static final long serialVersionUID = 150362440845341697L;

  // атрибуты из БД
  private String criterionId;
  private String methodId;


  public String getCriterionId() {
    return criterionId;
  }


  public void setCriterionId(String criterionId) {
    this.criterionId = criterionId;
  }


  public String getMethodId() {
    return methodId;
  }


  public void setMethodId(String methodId) {
    this.methodId = methodId;
  }


  @Override
  public boolean equals(Object other) {
    // Equal when both ids match by Objects.equals, so two instances with null ids are equal; the
    // instanceof check also lets subclass instances match.
    if (this == other) {
      return true;
    }
    if (!(other instanceof MetaCriteriaMethod)) {
      return false;
    }
    MetaCriteriaMethod castOther = (MetaCriteriaMethod) other;
    if (Objects.equals(this.criterionId, castOther.criterionId) && 
        Objects.equals(this.methodId, castOther.methodId)) {
      return true;
    }
    return false;
  }


  @Override
  public int hashCode() {
    final int prime = 31;
    int hash = 17;
    // Same 17 and 31 scheme as the key classes; for example both ids null gives 16337, and
    // criterionId enters first, so swapping the values changes the hash.
    hash = hash * prime + ((this.criterionId != null) ? this.criterionId.hashCode() : 0);
    hash = hash * prime + ((this.methodId != null) ? this.methodId.hashCode() : 0);
    return hash;
  }

}
