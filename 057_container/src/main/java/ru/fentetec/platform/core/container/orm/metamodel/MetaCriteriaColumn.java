/*
 * Mutable bean describing one criteria column of a view: its owner view, position, display
 * settings, ordering, filter and reference settings, and links to MetaClass and MetaView objects.
 * Apart from plain getters and setters, its only logic is identity. Two columns are equal when
 * their alias and the id of their owner view match, and the hash code is built from the same pair.
 * It extends CoreObject and is Serializable.
 */
package ru.fentetec.platform.core.container.orm.metamodel;

import java.io.Serializable;

import ru.fentetec.platform.core.container.orm.CoreObject;
import ru.fentetec.platform.core.container.util.CoreObjectUtils;

/**
 * колонка критерия представления
 */

public class MetaCriteriaColumn extends CoreObject implements Serializable {

	/**
	 * Set explicitly, so the serialized form keeps this class id when fields are added or removed,
	 * instead of one computed from the class shape.
	 */
	private static final long serialVersionUID = 1L;

    /**
     * внешний ключ на Meta View
     */
	private MetaView ownerView;

	/**
	 * Position and the other Integer fields are boxed, so each may be null until set; nothing here
	 * checks ranges or order between columns.
	 */
	private Integer position;

	private String name;

    private Integer width;

    private String align;

    private String qual;

    private String baseClassId;

    private String alias;

    /**
     * Unvisible, sizeable, editable and the other flag-like fields are held as String, not
     * boolean; this class never reads or converts them, so their encoding is fixed only by the
     * code that fills and reads the bean.
     */
    private String unvisible;

    private String sizeable;

    private String editable;

    private String fetchStyle;

    /**
     * Sort position and sort type are independent of position and of each other; setting one never
     * changes another.
     */
    private Integer orderByPos;

    private String orderByType;

    private String toolTip;

    private String filterRequired;

    private String hint;

    private String logging;

    private Integer dataPrecision;

    private Integer srcPos;

    private String srcAlias;

    private String filterCondition;

    private Integer hintPriority;

    private String dataSource;

    /**
     * The reference is described both by string fields here and by the referenceClass and
     * referenceView objects below; the setters never keep them in step, so a caller changing one
     * must update the others itself.
     */
    private String referenceId;

    private String referenceType;

    private String referenceCondition;

    private String referenceQual;

    private String accessCheck;

    private MetaClass targetClass;

    private MetaClass referenceClass;

    private MetaView referenceView;

    /**
     * Only runs the CoreObject constructor; every field starts null, so any getter may return null
     * until its setter is called.
     */
    public MetaCriteriaColumn() {
        super();
    }

    public MetaView getOwnerView() {
        return ownerView;
    }

    public void setOwnerView(MetaView ownerView) {
        this.ownerView = ownerView;
    }

    public Integer getPosition() {
        return this.position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getWidth() {
        return this.width;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }

    public String getAlign() {
        return this.align;
    }

    public void setAlign(String align) {
        this.align = align;
    }

    public String getQual() {
        return this.qual;
    }

    public void setQual(String qual) {
        this.qual = qual;
    }

    public String getBaseClassId() {
        return this.baseClassId;
    }

    public void setBaseClassId(String baseClassId) {
        this.baseClassId = baseClassId;
    }

    public String getAlias() {
        return this.alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getUnvisible() {
        return this.unvisible;
    }

    public void setUnvisible(String unvisible) {
        this.unvisible = unvisible;
    }

    public String getSizeable() {
        return this.sizeable;
    }

    public void setSizeable(String sizeable) {
        this.sizeable = sizeable;
    }

    public String getEditable() {
        return this.editable;
    }

    public void setEditable(String editable) {
        this.editable = editable;
    }

    public String getFetchStyle() {
        return this.fetchStyle;
    }

    public void setFetchStyle(String fetchStyle) {
        this.fetchStyle = fetchStyle;
    }

    public Integer getOrderByPos() {
        return this.orderByPos;
    }

    public void setOrderByPos(Integer orderByPos) {
        this.orderByPos = orderByPos;
    }

    public String getOrderByType() {
        return this.orderByType;
    }

    public void setOrderByType(String orderByType) {
        this.orderByType = orderByType;
    }

    public String getToolTip() {
        return this.toolTip;
    }

    public void setToolTip(String toolTip) {
        this.toolTip = toolTip;
    }

    public String getFilterRequired() {
        return this.filterRequired;
    }

    public void setFilterRequired(String filterRequired) {
        this.filterRequired = filterRequired;
    }

    public String getHint() {
        return this.hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public String getLogging() {
        return this.logging;
    }

    public void setLogging(String logging) {
        this.logging = logging;
    }

    public Integer getDataPrecision() {
        return this.dataPrecision;
    }

    public void setDataPrecision(Integer dataPrecision) {
        this.dataPrecision = dataPrecision;
    }

    public Integer getSrcPos() {
        return this.srcPos;
    }

    public void setSrcPos(Integer srcPos) {
        this.srcPos = srcPos;
    }

    public String getSrcAlias() {
        return this.srcAlias;
    }

    public void setSrcAlias(String srcAlias) {
        this.srcAlias = srcAlias;
    }

    public String getFilterCondition() {
        return this.filterCondition;
    }

    public void setFilterCondition(String filterCondition) {
        this.filterCondition = filterCondition;
    }

    public Integer getHintPriority() {
        return this.hintPriority;
    }

    public void setHintPriority(Integer hintPriority) {
        this.hintPriority = hintPriority;
    }

    public String getDataSource() {
        return this.dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public String getReferenceId() {
        return this.referenceId;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public String getReferenceType() {
        return this.referenceType;
    }

    public void setReferenceType(String referenceType) {
        this.referenceType = referenceType;
    }

    public String getReferenceCondition() {
        return this.referenceCondition;
    }

    public void setReferenceCondition(String referenceCondition) {
        this.referenceCondition = referenceCondition;
    }

    public String getReferenceQual() {
        return this.referenceQual;
    }

    public void setReferenceQual(String referenceQual) {
        this.referenceQual = referenceQual;
    }

    public String getAccessCheck() {
        return this.accessCheck;
    }

    public void setAccessCheck(String accessCheck) {
        this.accessCheck = accessCheck;
    }

    public MetaClass getTargetClass() {
        return this.targetClass;
    }

    public void setTargetClass(MetaClass targetClass) {
        this.targetClass = targetClass;
    }

    public MetaClass getReferenceClass() {
        return this.referenceClass;
    }

    public void setReferenceClass(MetaClass referenceClass) {
        this.referenceClass = referenceClass;
    }

    public MetaView getReferenceView() {
        return this.referenceView;
    }

    public void setReferenceView(MetaView referenceView) {
        this.referenceView = referenceView;
    }

    @Override
    public boolean equals(Object obj) {

        // A null argument or an object of another type gives false; subclasses pass the instanceof
        // test.
        if (obj instanceof MetaCriteriaColumn) {
            MetaCriteriaColumn other = (MetaCriteriaColumn)obj;
            // Only alias and owner view id count: two columns with the same alias in the same view
            // are equal even if name, position or any other field differs. Both sides must have
            // ownerView set, because getId is called on it without a check.
            return CoreObjectUtils.compositeEquals(alias, ownerView.getId(), other.alias, other.ownerView.getId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Built from the same alias and owner view id as equals, so equal columns hash alike;
        // ownerView must be set, and changing alias or ownerView while the column sits in a
        // hash-based collection leaves it under a stale hash.
        return CoreObjectUtils.compositeHashCode(alias, ownerView.getId());
    }
}
