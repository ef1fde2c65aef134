/*
 * Holds one column of a criteria as a mutable bean: attributes loaded from the database, object
 * links to the owning criteria and to referenced classes and criteria, and the raw id strings of
 * those same links. Each link is kept twice, as an object and as an id, and no setter keeps the
 * two in step, so whoever fills the bean sets both. The base, target and reference class id
 * setters pass the value through Strings.toUpperCase before storing it, while the criteria id and
 * reference criteria id setters store it as given. No equals or hashCode is declared, so two
 * instances compare by identity.
 */
package ru.fentetec.platform.core.model;

import javax.persistence.Column;

import ru.fentetec.platform.core.model.util.Strings;

/**
 * Мета-информация, связанная с колонками критерия
 * 
 */
public class MetaCriteriaColumn implements IMetaObject {


  private static final long serialVersionUID = 1L;

  // атрибуты из БД
  private String accessCheck;
  private String alias;
  private String align;
  /**
   * Stored only through setBaseClassId, in the form Strings.toUpperCase returns, so compare it
   * against values in that same form.
   */
  private String baseClassId;
  /**
   * Integer fields here and below are wrappers, so they stay null until set rather than defaulting
   * to 0.
   */
  private Integer dataPrecision;
  private String dataSource;
  /**
   * Boolean wrappers, so null means the value was never set, which is distinct from false;
   * unboxing a null one into boolean throws NullPointerException.
   */
  private Boolean editable;
  private String fetchStyle;
  private String filterCondition;
  private Boolean filterRequired;
  private String hint;
  private Integer hintPriority;
  private String logging;
  private String name;
  private Integer orderByPos;
  private String orderByType;
  private Integer position;
  private String qual;
  private String refCondition;
  private String refQual;
  private String refType;
  private String referenceId;
  private Boolean sizeable;
  private String srcAlias;
  private Integer srcPos;
  private String toolTip;
  private String unvisible;
  private Integer width;
  // ссылки на внешние таблицы
  private MetaCriteria criteria;
  /**
   * Object links; setting one does not touch the matching id field below, e.g. setRefClass leaves
   * refClassId unchanged.
   */
  private MetaClass refClass;
  private MetaCriteria refCriteria;
  private MetaClass targetClass;
  // id ссылок из БД
  private String criteriaId;
  /**
   * Class ids are stored upper-cased by their setters, whereas criteriaId and refCritId are stored
   * exactly as passed.
   */
  private String targetClassId;
  private String refClassId;
  private String refCritId;


  public String getAccessCheck() {
    return accessCheck;
  }


  public void setAccessCheck(String accessCheck) {
    this.accessCheck = accessCheck;
  }


  public String getAlias() {
    return alias;
  }


  public void setAlias(String alias) {
    this.alias = alias;
  }


  public String getAlign() {
    return align;
  }


  public void setAlign(String align) {
    this.align = align;
  }


  public String getBaseClassId() {
    return baseClassId;
  }


  public void setBaseClassId(String baseClassId) {
    // Normalised through Strings.toUpperCase, the same treatment setTargetClassId and
    // setRefClassId apply.
    this.baseClassId = Strings.toUpperCase(baseClassId);
  }


  public Integer getDataPrecision() {
    return dataPrecision;
  }


  public void setDataPrecision(Integer dataPrecision) {
    this.dataPrecision = dataPrecision;
  }


  /**
   * The only property in this class that carries a column name, DATA_SOURCE, for any mapping that
   * reads getter annotations; the other getters carry none.
   */
  @Column(name = "DATA_SOURCE")
  public String getDataSource() {
    return dataSource;
  }


  public void setDataSource(String dataSource) {
    this.dataSource = dataSource;
  }


  public Boolean getEditable() {
    return editable;
  }


  public void setEditable(Boolean editable) {
    this.editable = editable;
  }


  public String getFetchStyle() {
    return fetchStyle;
  }


  public void setFetchStyle(String fetchStyle) {
    this.fetchStyle = fetchStyle;
  }


  public String getFilterCondition() {
    return filterCondition;
  }


  public void setFilterCondition(String filterCondition) {
    this.filterCondition = filterCondition;
  }


  public Boolean getFilterRequired() {
    return filterRequired;
  }


  public void setFilterRequired(Boolean filterRequired) {
    this.filterRequired = filterRequired;
  }


  public String getHint() {
    return hint;
  }


  public void setHint(String hint) {
    this.hint = hint;
  }


  public Integer getHintPriority() {
    return hintPriority;
  }


  public void setHintPriority(Integer hintPriority) {
    this.hintPriority = hintPriority;
  }


  public String getLogging() {
    return logging;
  }


  public void setLogging(String logging) {
    this.logging = logging;
  }


  public String getName() {
    return name;
  }


  public void setName(String name) {
    this.name = name;
  }


  public Integer getOrderByPos() {
    return orderByPos;
  }


  public void setOrderByPos(Integer orderByPos) {
    this.orderByPos = orderByPos;
  }


  public String getOrderByType() {
    return orderByType;
  }


  public void setOrderByType(String orderByType) {
    this.orderByType = orderByType;
  }


  public Integer getPosition() {
    return position;
  }


  public void setPosition(Integer position) {
    this.position = position;
  }


  public String getQual() {
    return qual;
  }


  public void setQual(String qual) {
    this.qual = qual;
  }


  public String getRefCondition() {
    return refCondition;
  }


  public void setRefCondition(String refCondition) {
    this.refCondition = refCondition;
  }


  public String getRefQual() {
    return refQual;
  }


  public void setRefQual(String refQual) {
    this.refQual = refQual;
  }


  public String getRefType() {
    return refType;
  }


  public void setRefType(String refType) {
    this.refType = refType;
  }


  public String getReferenceId() {
    return referenceId;
  }


  public void setReferenceId(String referenceId) {
    this.referenceId = referenceId;
  }


  public Boolean getSizeable() {
    return sizeable;
  }


  public void setSizeable(Boolean sizeable) {
    this.sizeable = sizeable;
  }


  public String getSrcAlias() {
    return srcAlias;
  }


  public void setSrcAlias(String srcAlias) {
    this.srcAlias = srcAlias;
  }


  public Integer getSrcPos() {
    return srcPos;
  }


  public void setSrcPos(Integer srcPos) {
    this.srcPos = srcPos;
  }


  public String getToolTip() {
    return toolTip;
  }


  public void setToolTip(String toolTip) {
    this.toolTip = toolTip;
  }


  public String getUnvisible() {
    return unvisible;
  }


  public void setUnvisible(String unvisible) {
    this.unvisible = unvisible;
  }


  public Integer getWidth() {
    return width;
  }


  public void setWidth(Integer width) {
    this.width = width;
  }


  public MetaCriteria getCriteria() {
    return criteria;
  }


  /**
   * Does not update criteriaId; when the link changes, set the id as well.
   */
  public void setCriteria(MetaCriteria criteria) {
    this.criteria = criteria;
  }


  public MetaClass getRefClass() {
    return refClass;
  }


  public void setRefClass(MetaClass refClass) {
    this.refClass = refClass;
  }


  public MetaCriteria getRefCriteria() {
    return refCriteria;
  }


  public void setRefCriteria(MetaCriteria refCriteria) {
    this.refCriteria = refCriteria;
  }


  public MetaClass getTargetClass() {
    return targetClass;
  }


  public void setTargetClass(MetaClass targetClass) {
    this.targetClass = targetClass;
  }


  public String getCriteriaId() {
    return criteriaId;
  }


  public void setCriteriaId(String criteriaId) {
    // Stored as given; setCriteria does not fill it from the linked object, nor does this setter
    // change the link.
    this.criteriaId = criteriaId;
  }


  public String getTargetClassId() {
    return targetClassId;
  }


  public void setTargetClassId(String targetClassId) {
    // Upper-cased like the other class ids, so a lower-case id passed here is not what
    // getTargetClassId returns.
    this.targetClassId = Strings.toUpperCase(targetClassId);
  }


  public String getRefClassId() {
    return refClassId;
  }


  public void setRefClassId(String refClassId) {
    this.refClassId = Strings.toUpperCase(refClassId);
  }


  public String getRefCritId() {
    return refCritId;
  }


  public void setRefCritId(String refCritId) {
    // Stored without any case change, unlike setRefClassId, so case must match exactly.
    this.refCritId = refCritId;
  }

}
