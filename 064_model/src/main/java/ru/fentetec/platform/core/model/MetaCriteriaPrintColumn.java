/*
 * JPA entity for one row of CRITERIA_PRINT_COLUMNS, keyed by an embedded four-part id and linked
 * many-to-one to the print it belongs to. The mapping annotations sit on getters, so the provider
 * reads and writes through the accessors. Alias and position appear both in the key and on the
 * entity; the entity copies are read-only, so only the key values are ever written. The named
 * query findAll selects every row with no filter or ordering.
 */
package ru.fentetec.platform.core.model;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinColumns;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Entity
@Table(name = "CRITERIA_PRINT_COLUMNS")
@NamedQuery(name = "MetaCriteriaPrintColumn.findAll", query = "SELECT c FROM MetaCriteriaPrintColumn c")
public class MetaCriteriaPrintColumn implements IMetaObject {


  private static final long serialVersionUID = 1L;

  /**
   * Holds the key columns; of these only alias and position are written through it.
   */
  private MetaCriteriaPrintColumnPK id;
  private String alias;
  private String align;
  private String oper;
  private Integer position;
  private String quote;
  private Integer width;

  // many-to-one association to MetaCriteriaPrint
  private MetaCriteriaPrint criteriaPrint;


  public MetaCriteriaPrintColumn() {}


  @EmbeddedId
  public MetaCriteriaPrintColumnPK getId() {
    return this.id;
  }


  public void setId(MetaCriteriaPrintColumnPK id) {
    this.id = id;
  }


  /**
   * Read-only mirror of the ALIAS key column; changing it here is not written to the table, so
   * change the alias on the key instead.
   */
  @Column(name = "\"ALIAS\"", insertable = false, updatable = false)
  public String getAlias() {
    return this.alias;
  }


  public void setAlias(String alias) {
    this.alias = alias;
  }


  public String getAlign() {
    return this.align;
  }


  public void setAlign(String align) {
    this.align = align;
  }


  public String getOper() {
    return this.oper;
  }


  public void setOper(String oper) {
    this.oper = oper;
  }


  /**
   * Read-only mirror of the POSITION key column, typed Integer here while the key holds it as a
   * primitive long.
   */
  @Column(name = "\"POSITION\"", insertable = false, updatable = false)
  public Integer getPosition() {
    return this.position;
  }


  public void setPosition(Integer position) {
    this.position = position;
  }


  public String getQuote() {
    return this.quote;
  }


  public void setQuote(String quote) {
    this.quote = quote;
  }


  public Integer getWidth() {
    return this.width;
  }


  public void setWidth(Integer width) {
    this.width = width;
  }


  // many-to-one association to MetaCriteriaPrint
  @ManyToOne
  @JoinColumns({@JoinColumn(name = "CRITERIA_ID", referencedColumnName = "CRITERIA_ID"),
      @JoinColumn(name = "PRINT_NAME", referencedColumnName = "NAME")})
  public MetaCriteriaPrint getCriteriaPrint() {
    return this.criteriaPrint;
  }


  /**
   * The key marks CRITERIA_ID and PRINT_NAME read-only, so these two columns take their written
   * values from the print linked here.
   */
  public void setCriteriaPrint(MetaCriteriaPrint criteriaPrint) {
    this.criteriaPrint = criteriaPrint;
  }

}
