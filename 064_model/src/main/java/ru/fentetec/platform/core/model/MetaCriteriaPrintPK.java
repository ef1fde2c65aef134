/*
 * Embeddable two-part key, criteria id plus name, with value equality and a matching hash over
 * both parts.
 */
package ru.fentetec.platform.core.model;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Composite primary key: criteriaId + name.
 * 
 */
@Embeddable
public class MetaCriteriaPrintPK implements Serializable {
  // default serial version id
  private static final long serialVersionUID = 1L;

  private String criteriaId;
  private String name;


  public MetaCriteriaPrintPK() {}


  /**
   * Read-only mapping: the provider never writes CRITERIA_ID from this field.
   */
  @Column(name = "CRITERIA_ID", insertable = false, updatable = false)
  public String getCriteriaId() {
    return this.criteriaId;
  }


  public void setCriteriaId(String criteriaId) {
    this.criteriaId = criteriaId;
  }


  public String getName() {
    return this.name;
  }


  public void setName(String name) {
    this.name = name;
  }


  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof MetaCriteriaPrintPK)) {
      return false;
    }
    MetaCriteriaPrintPK castOther = (MetaCriteriaPrintPK) other;
    return Objects.equals(this.criteriaId, castOther.criteriaId)
        && Objects.equals(this.name, castOther.name);
  }


  @Override
  public int hashCode() {
    final int prime = 31;
    int hash = 17;
    // Both parts null gives 17*31*31 = 16337; criteriaId enters first, so swapping the two values
    // changes the hash.
    hash = hash * prime + (this.criteriaId != null ? this.criteriaId.hashCode() : 0);
    hash = hash * prime + (this.name != null ? this.name.hashCode() : 0);

    return hash;
  }
}
