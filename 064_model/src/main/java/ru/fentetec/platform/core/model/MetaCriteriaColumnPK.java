/*
 * Composite key value for a criteria column, made of the criteria id and the column alias,
 * compared and hashed on both fields with nulls allowed.
 */
package ru.fentetec.platform.core.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * Первичный ключ для таблицы MetaCriteriaColumn.
 * Первичный ключ = criteriaId + alias.
 */
public class MetaCriteriaColumnPK implements Serializable {
  private static final long serialVersionUID = 1L;
  
  private String alias;
  private String criteriaId;

  /**
   * There are no setters, so the fields change only through code inside this class or reflection.
   */
  public MetaCriteriaColumnPK() {
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    if (!(other instanceof MetaCriteriaColumnPK)) {
      return false;
    }
    MetaCriteriaColumnPK castOther = (MetaCriteriaColumnPK) other;
    if (Objects.equals(this.alias, castOther.alias) && 
        Objects.equals(this.criteriaId, castOther.criteriaId)) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int hash = 17;
    // Starts from 17; with both fields null the hash is 17*31*31 = 16337.
    hash = hash * prime + ((this.alias != null) ? this.alias.hashCode() : 0);
    hash = hash * prime + ((this.criteriaId != null) ? this.criteriaId.hashCode() : 0);
    return hash;
  }

}
