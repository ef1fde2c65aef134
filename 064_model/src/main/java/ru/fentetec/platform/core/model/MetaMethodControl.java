/*
 * Holds one control placed on a method's form: caption, layout box (left, top, width, height), tab
 * order, position, tips and property text, plus links to a method, a control class, a criteria and
 * a criteria class. Controls of this type form two separate graphs: a parent/children tree and a
 * dependFrom/dependentList chain. Each link is kept twice, as an object reference and as a string
 * id. The plain setters never copy one into the other, so code that loads or edits a control must
 * keep both in step.
 */
package ru.fentetec.platform.core.model;

import java.util.List;

import ru.fentetec.platform.core.model.util.Strings;

public class MetaMethodControl implements IMetaObject {

	private static final long serialVersionUID = 1L;

	private String id;
	private String caption;
	private String control;
	private String critAlias;
	private Integer height;
	private Integer left;
	/**
	 * Primitive long, so an unset position reads as 0, while the Integer layout fields stay null
	 * until set.
	 */
	private long position;
	private String properties;
	private String qualifier;
	private Integer tabIndex;
	private String tips;
	private Integer top;
	private String validateName;
	private Integer width;

	/**
	 * Resolved references; each has a matching id field below that is assigned through its own
	 * setter.
	 */
	private MetaMethod method;
	private MetaClass controlClass;
	private MetaCriteria criteria;
	private MetaClass criteriaClass;

	private MetaMethodControl dependFrom;
	private MetaMethodControl parent;

	/**
	 * Only controlClassId and criteriaClassId pass through Strings.toUpperCase in their setters;
	 * the other ids are stored as given.
	 */
	private String methodId;
	private String controlClassId;
	private String criteriaId;
	private String criteriaClassId;
	private String dependFromId;
	private String parentId;

	/**
	 * Both lists start null and change only through their setters. setChildren and
	 * setDependentList must supply a list before the add and remove methods are called, or those
	 * calls throw NullPointerException.
	 */
	private List<MetaMethodControl> children;
	private List<MetaMethodControl> dependentList;

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCaption() {
		return this.caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getControl() {
		return this.control;
	}

	public void setControl(String control) {
		this.control = control;
	}

	public String getCritAlias() {
		return this.critAlias;
	}

	public void setCritAlias(String critAlias) {
		this.critAlias = critAlias;
	}

	public Integer getHeight() {
		return this.height;
	}

	public void setHeight(Integer height) {
		this.height = height;
	}

	public Integer getLeft() {
		return this.left;
	}

	public void setLeft(Integer left) {
		this.left = left;
	}

	public long getPosition() {
		return this.position;
	}

	public void setPosition(long position) {
		this.position = position;
	}

	public String getProperties() {
		return this.properties;
	}

	public void setProperties(String properties) {
		this.properties = properties;
	}

	public String getQualifier() {
		return this.qualifier;
	}

	public void setQualifier(String qualifier) {
		this.qualifier = qualifier;
	}

	public Integer getTabIndex() {
		return this.tabIndex;
	}

	public void setTabIndex(Integer tabIndex) {
		this.tabIndex = tabIndex;
	}

	public String getTips() {
		return this.tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public Integer getTop() {
		return this.top;
	}

	public void setTop(Integer top) {
		this.top = top;
	}

	public String getValidateName() {
		return this.validateName;
	}

	public void setValidateName(String validateName) {
		this.validateName = validateName;
	}

	public Integer getWidth() {
		return this.width;
	}

	public void setWidth(Integer width) {
		this.width = width;
	}

	public MetaMethodControl getDependFrom() {
		return this.dependFrom;
	}

	/**
	 * Sets only this side of the link and leaves dependFromId alone; addDependent also updates the
	 * other control's list.
	 */
	public void setDependFrom(MetaMethodControl depend) {
		this.dependFrom = depend;
	}

	public List<MetaMethodControl> getDependentList() {
		return this.dependentList;
	}

	public void setDependentList(List<MetaMethodControl> dependentList) {
		this.dependentList = dependentList;
	}

	/**
	 * Appends to this control's list first, then points the dependent back at this one, and
	 * returns the argument for chaining.
	 */
	public MetaMethodControl addDependent(MetaMethodControl dependent) {
		getDependentList().add(dependent);
		dependent.setDependFrom(this);

		return dependent;
	}

	/**
	 * Removes the first entry that matches by equals and clears the back-reference even if nothing
	 * was removed; dependFromId is left unchanged.
	 */
	public MetaMethodControl removeDependent(MetaMethodControl dependent) {
		getDependentList().remove(dependent);
		dependent.setDependFrom(null);

		return dependent;
	}

	public MetaMethodControl getParent() {
		return this.parent;
	}

	/**
	 * Sets only the back-link and leaves parentId alone; addChild keeps the children list in step.
	 */
	public void setParent(MetaMethodControl parent) {
		this.parent = parent;
	}

	public String getControlClassId() {
		return this.controlClassId;
	}

	public void setControlClassId(String controlClassId) {
		this.controlClassId = Strings.toUpperCase(controlClassId);
	}

	public String getCriteriaId() {
		return this.criteriaId;
	}

	public void setCriteriaId(String criteriaId) {
		this.criteriaId = criteriaId;
	}

	public String getCriteriaClassId() {
		return this.criteriaClassId;
	}

	public void setCriteriaClassId(String criteriaClassId) {
		this.criteriaClassId = Strings.toUpperCase(criteriaClassId);
	}

	public String getDependFromId() {
		return this.dependFromId;
	}

	public void setDependFromId(String dependFromId) {
		this.dependFromId = dependFromId;
	}

	public String getMethodId() {
		return this.methodId;
	}

	public void setMethodId(String metaMethodId) {
		this.methodId = metaMethodId;
	}

	public String getParentId() {
		return this.parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public List<MetaMethodControl> getChildren() {
		return this.children;
	}

	public void setChildren(List<MetaMethodControl> children) {
		this.children = children;
	}

	/**
	 * Appends the child, then sets its parent to this control and returns it; parentId is not
	 * touched.
	 */
	public MetaMethodControl addChild(MetaMethodControl child) {
		getChildren().add(child);
		child.setParent(this);

		return child;
	}

	/**
	 * Reverses addChild: removes the child from the list and clears its parent reference.
	 */
	public MetaMethodControl removeChild(MetaMethodControl child) {
		getChildren().remove(child);
		child.setParent(null);

		return child;
	}

	public MetaClass getControlClass() {
		return this.controlClass;
	}

	public void setControlClass(MetaClass controlClass) {
		this.controlClass = controlClass;
	}

	public MetaMethod getMethod() {
		return this.method;
	}

	public void setMethod(MetaMethod metaMethod) {
		this.method = metaMethod;
	}

	public MetaClass getCriteriaClass() {
		return this.criteriaClass;
	}

	public void setCriteriaClass(MetaClass criteriaClass) {
		this.criteriaClass = criteriaClass;
	}

	public MetaCriteria getCriteria() {
		return this.criteria;
	}

	public void setCriteria(MetaCriteria criteria) {
		this.criteria = criteria;
	}
}
