/*
 * Embeddable two-part key of a criteria trie entry, a criteria id plus a key string, compared and
 * hashed on both.
 */
package ru.fentetec.platform.core.model;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * Composite primary key of a criteria trie: criteriaID + key.
 * 
 */
@Embeddable
public class MetaCriteriaTriePK implements Serializable {
  // default serial version id
  private static final long serialVersionUID = 1L;

  private String criteriaID;
  private String key;


  public MetaCriteriaTriePK() {}


  /**
   * CRITERIA_ID is read-only through this key, so persisting never writes it from here, while KEY
   * below is a writable mapping.
   */
  @Column(name = "CRITERIA_ID", insertable = false, updatable = false)
  public String getCriteriaID() {
    return this.criteriaID;
  }


  public void setCriteriaID(String criteriaID) {
    this.criteriaID = criteriaID;
  }


  @Column(name = "KEY")
  public String getKey() {
    return this.key;
  }


  public void setKey(String key) {
    this.key = key;
  }


  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof MetaCriteriaTriePK)) {
      return false;
    }
    MetaCriteriaTriePK castOther = (MetaCriteriaTriePK) other;
    return Objects.equals(this.criteriaID, castOther.criteriaID)
        && Objects.equals(this.key, castOther.key);
  }


  @Override
  public int hashCode() {
    final int prime = 31;
    int hash = 17;
    hash = hash * prime + (this.criteriaID != null ? this.criteriaID.hashCode() : 0);
    // Same 17 and 31 scheme as the other keys; for example both parts null yields 16337, and the
    // id is mixed in before the key.
    hash = hash * prime + (this.key != null ? this.key.hashCode() : 0);

    return hash;
  }
}
