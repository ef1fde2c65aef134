/*
 * Embeddable four-part key for a print column: alias, criteria id, print name and numeric
 * position, with value equality over all four. Alias and position are written through this key,
 * while criteria id and print name are read-only here and receive their values through the owning
 * entity's print association.
 */
package ru.fentetec.platform.core.model;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * The primary key class for the CRITERIA_PRINT_COLUMNS database table.
 * 
 */
@Embeddable
public class MetaCriteriaPrintColumnPK implements Serializable {
  // default serial version id
  private static final long serialVersionUID = 1L;

  private String alias;
  private String criteriaId;
  /**
   * Primitive long, so a freshly built key has position 0 rather than null.
   */
  private long position;
  private String printName;

  public MetaCriteriaPrintColumnPK() {}


  @Column(name = "\"ALIAS\"")
  public String getAlias() {
    return this.alias;
  }


  public void setAlias(String alias) {
    this.alias = alias;
  }


  @Column(name = "CRITERIA_ID", insertable = false, updatable = false)
  public String getCriteriaId() {
    return this.criteriaId;
  }


  public void setCriteriaId(String criteriaId) {
    this.criteriaId = criteriaId;
  }


  @Column(name = "\"POSITION\"")
  public long getPosition() {
    return this.position;
  }


  public void setPosition(long position) {
    this.position = position;
  }


  @Column(name = "PRINT_NAME", insertable = false, updatable = false)
  public String getPrintName() {
    return this.printName;
  }


  public void setPrintName(String printName) {
    this.printName = printName;
  }


  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof MetaCriteriaPrintColumnPK)) {
      return false;
    }
    MetaCriteriaPrintColumnPK castOther = (MetaCriteriaPrintColumnPK) other;
    // Compares the three strings null-safely and the position by value, so two freshly built keys
    // are equal.
    return Objects.equals(this.alias, castOther.alias)
        && Objects.equals(this.criteriaId, castOther.criteriaId)
        && Objects.equals(this.printName, castOther.printName)
        && this.position == castOther.position;

  }


  @Override
  public int hashCode() {
    final int prime = 31;
    int hash = 17;
    // The order alias, criteria id, print name, position fixes the hash values; reordering these
    // lines changes them.
    hash = hash * prime + (this.alias != null ? this.alias.hashCode() : 0);
    hash = hash * prime + (this.criteriaId != null ? this.criteriaId.hashCode() : 0);
    hash = hash * prime + (this.printName != null ? this.printName.hashCode() : 0);
    // Folds the 64-bit position into an int the same way Long.hashCode does; for example position
    // 5 adds 5, and position 2^32 adds 1.
    hash = hash * prime + (int) (this.position ^ (this.position >>> 32));

    return hash;
  }
}
