/*
 * Describes a database index of a class and turns it into XML with JAXB. Fields are bound
 * directly, in the order set by propOrder; the link to the owning class is excluded, and the
 * columns are written inside a columns wrapper. Equality checks the scalar fields and the column
 * lists after sorting by position, while the hash skips the columns, which still gives equal
 * objects equal hashes. The name and class id pass through Strings.toUpperCase when set.
 */
package ru.fentetec.platform.core.model;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.fentetec.platform.core.model.util.Strings;

/**
 * Мета-информация о индексах
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "index")
@XmlType(
    propOrder = {"classId", "name", "primaryKey", "uniqueness", "qual", "columns",})
public class MetaIndex implements Identifiable, IMetaObject, IMetaDisplayName {

  private static final long serialVersionUID = 1L;
  private String name;
  
  // Written to XML as the element type, not primaryKey.
  @XmlElement(name = "type")
  private String primaryKey;
  private String qual;
  private String uniqueness;
  
  // Excluded from XML, so the back link to the owning class does not appear in the output.
  @XmlTransient
  private MetaClass metaClass;
  private String classId;

  @XmlElementWrapper(name = "columns")
  @XmlElement(name = "column")
  private Collection<MetaIndexColumn> columns;

  // глобальность индекса: значение в БД и значение в грамматике
  public enum Globality {
    /**
     * Each constant pairs a database code with the word used in the grammar; only the grammar word
     * has a public getter, and the database code is visible only within the package.
     */
    LOCAL("0", "LOCAL"), GLOBAL("2", "GLOBAL"), PRIMARY_KEY("1", "PRIMARY_KEY");

    String grammarValue;
    String dbValue; // значение в бд

    Globality(String dbValue, String grammarValue) {
      this.dbValue = dbValue;
      this.grammarValue = grammarValue;
    }

    public String getGrammarValue() {
      return grammarValue;
    }
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = Strings.toUpperCase(name);
  }

  public String getPrimaryKey() {
    return primaryKey;
  }
  
  public void setPrimaryKey(String primaryKey) {
    this.primaryKey = primaryKey;
  }

  public String getQual() {
    return qual;
  }

  public void setQual(String qual) {
    this.qual = qual;
  }

  public String getUniqueness() {
    return uniqueness;
  }

  public void setUniqueness(String uniqueness) {
    this.uniqueness = uniqueness;
  }
  
  public MetaClass getMetaClass() {
    return metaClass;
  }

  public void setMetaClass(MetaClass metaClass) {
    this.metaClass = metaClass;
  }
  
  public String getClassId() {
    return classId;
  }

  public void setClassId(String classId) {
    this.classId = Strings.toUpperCase(classId);
  }

  public Collection<MetaIndexColumn> getColumns() {
    return columns;
  }

  public void setColumns(Collection<MetaIndexColumn> columns) {
    this.columns = columns;
  }

  // Creates an ArrayList on first use, so addColumn and removeColumn work on an index whose
  // columns were never set.
  private Collection<MetaIndexColumn> getColumnsWithInitialization() {
    if (columns == null)
      setColumns(new ArrayList<MetaIndexColumn>());
    return getColumns();
  }

  public MetaIndexColumn addColumn(MetaIndexColumn classIndColumn) {
    getColumnsWithInitialization().add(classIndColumn);
    return classIndColumn;
  }

  // Returns the argument whether or not it was present; on an index with no columns it leaves an
  // empty list behind.
  public MetaIndexColumn removeColumn(MetaIndexColumn classIndColumn) {
    getColumnsWithInitialization().remove(classIndColumn);
    return classIndColumn;
  }

  @Override
  public Identifier getIdentifier() {
    // Uses the name only; classId is not passed to the identifier.
    return new Identifier(MetaIndex.class, getName());
  }

  @Override
  public boolean equals(Object other) {
    if (this == other) {
      return true;
    }
    // Uses a class comparison, so a subclass instance never equals a MetaIndex.
    if (other == null || getClass() != other.getClass()) {
      return false;
    }

    MetaIndex that = (MetaIndex) other;
    // столбцы сравниваются после сортировки по позиции
    if (Objects.equals(classId, that.classId)
        && Objects.equals(name, that.name)
        && Objects.equals(uniqueness, that.uniqueness)
        && Objects.equals(primaryKey, that.primaryKey)
        && Objects.equals(qual, that.qual)
        && Objects.equals(getSortedColumnsByPosition(columns),
            getSortedColumnsByPosition(that.columns))) {
      return true;
    }

    return false;
  }

  @Override
  public int hashCode() {
    // Columns are left out, which stays consistent with equals because equal indexes already share
    // these five fields.
    return Objects.hash(classId, name, uniqueness, primaryKey, qual);
  }

  private Collection<MetaIndexColumn> getSortedColumnsByPosition(
      Collection<MetaIndexColumn> otherColumns) {
    // A null collection stays null, so an index whose columns were never set does not equal one
    // with an empty list.
    if (otherColumns == null) {
      return null;
    }
    // For an ordered source such as a list the sort is stable, so columns with equal positions
    // keep their order, and [a, b] versus [b, a] at the same position can still compare unequal.
    return otherColumns.stream()
        .sorted((a, b) -> Long.compare(a.getPosition(), b.getPosition()))
        .collect(Collectors.toList());
  }

  @Override
  public String getDisplayName() {
    // For example class id ORDERS and name PK_ORDERS give [ORDERS].PK_ORDERS; a null part is
    // printed as null.
    StringBuilder sb = new StringBuilder("[");
    sb.append(getClassId());
    sb.append("].").append(getName());
    return sb.toString();
  }

  public void marshal(StringWriter writer) throws JAXBException {
    // A new JAXBContext is created on every call, so repeated marshalling pays that setup cost
    // each time.
    JAXBContext jaxbContext = JAXBContext.newInstance(MetaIndex.class);
  
    Marshaller jaxbMarshaller = jaxbContext.createMarshaller();
    // Requests indented output; the XML is written into the caller's writer rather than returned.
    jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
  
    jaxbMarshaller.marshal(this, writer);
  }
}
