/*
 * Describes one variable of a method: position, name, short name, default value, bindings and
 * criteria-formula text, a flag, a source position, and links to the owning method, a criteria, a
 * criteria class and a type class. Each link is held both as an object and as a string id, set
 * through separate setters that never copy between them. MetaMethodParameter extends this type
 * with a direction.
 */
package ru.fentetec.platform.core.model;

import ru.fentetec.platform.core.model.util.Strings;

public class MetaMethodVariable implements IMetaObject {

	private static final long serialVersionUID = 1L;

	private long position;
	private String bindings;
	private String critFormula;
	private String defval;
	/**
	 * Starts as "D" in each new instance until setFlag replaces it.
	 */
	private String flag = "D";

	private String name;
	private String shortName;
	/**
	 * Integer, so it can be null, unlike position, which reads 0 when unset.
	 */
	private Integer srcPos;
	
	private MetaMethod method;
	private MetaCriteria criteria;
	private MetaClass criteriaClass;
	private MetaClass typeClass;
	
	/**
	 * Only criteriaClassId and typeClassId pass through Strings.toUpperCase in their setters;
	 * methodId and criteriaId are stored exactly as given.
	 */
	private String methodId;
	private String criteriaId;
	private String criteriaClassId;
	private String typeClassId;
	
	/**
	 * Independent booleans, false by default; nothing in this type derives them from whether
	 * criteria or criteriaClass is null.
	 */
	private boolean criteriaEmpty;
	private boolean criteriaClassEmpty;

	public String getBindings() {
		return this.bindings;
	}

	public void setBindings(String bindings) {
		this.bindings = bindings;
	}

	public String getCritFormula() {
		return this.critFormula;
	}

	public void setCritFormula(String critFormula) {
		this.critFormula = critFormula;
	}

	public String getDefval() {
		return this.defval;
	}

	public void setDefval(String defval) {
		this.defval = defval;
	}

	public String getFlag() {
		return this.flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShortName() {
		return this.shortName;
	}

	/**
	 * Stored through Strings.toUpperCase, so getShortName returns that form rather than the raw
	 * argument.
	 */
	public void setShortName(String shortName) {
		this.shortName = Strings.toUpperCase(shortName);
	}

	public Integer getSrcPos() {
		return this.srcPos;
	}

	public void setSrcPos(Integer srcPos) {
		this.srcPos = srcPos;
	}

	public MetaCriteria getCriteria() {
		return this.criteria;
	}

	public void setCriteria(MetaCriteria criteria) {
		this.criteria = criteria;
	}

	public MetaClass getCriteriaClass() {
		return this.criteriaClass;
	}

	public void setCriteriaClass(MetaClass criteriaClass) {
		this.criteriaClass = criteriaClass;
	}

	public MetaClass getTypeClass() {
		return this.typeClass;
	}

	public void setTypeClass(MetaClass typeClass) {
		this.typeClass = typeClass;
	}

	public MetaMethod getMethod() {
		return this.method;
	}

	public void setMethod(MetaMethod method) {
		this.method = method;
	}

	public long getPosition() {
		return this.position;
	}

	public void setPosition(long position) {
		this.position = position;
	}

	public String getMethodId() {
		return this.methodId;
	}

	public void setMethodId(String methodId) {
		this.methodId = methodId;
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

	public String getTypeClassId() {
		return this.typeClassId;
	}

	public void setTypeClassId(String variableClassId) {
		this.typeClassId = Strings.toUpperCase(variableClassId);
	}

	public boolean isCriteriaEmpty() {
		return this.criteriaEmpty;
	}

	public void setCriteriaEmpty(boolean criteriaEmpty) {
		this.criteriaEmpty = criteriaEmpty;
	}

	public boolean isCriteriaClassEmpty() {
		return this.criteriaClassEmpty;
	}

	public void setCriteriaClassEmpty(boolean criteriaClassEmpty) {
		this.criteriaClassEmpty = criteriaClassEmpty;
	}
}
