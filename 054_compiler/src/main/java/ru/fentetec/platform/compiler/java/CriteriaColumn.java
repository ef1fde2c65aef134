/*
 * Holds one column of a criteria as Varchar2 and Number holders, linked to its owner through
 * criteriaId; the getters return the holder objects themselves, while the methods ending in Value
 * read the plain String or int out of them for callers that only need the value.
 */
package ru.fentetec.platform.compiler.java;

import ru.fentetec.platform.core.runtime.type.Varchar2;

class CriteriaColumn {
	public final Varchar2 criteriaId = new Varchar2();
	public final Varchar2 qual = new Varchar2();
	/**
	 * Written with its full package name so it is not read as java.lang.Number, which every Java
	 * file imports implicitly.
	 */
	public final ru.fentetec.platform.core.runtime.type.Number position = new ru.fentetec.platform.core.runtime.type.Number();
	public final Varchar2 dataSource = new Varchar2();
	public final Varchar2 unvisible = new Varchar2();
	public final Varchar2 baseClassId = new Varchar2();
	public final Varchar2 referenceId = new Varchar2();
	public final ru.fentetec.platform.core.runtime.type.Number dataPrecision = new ru.fentetec.platform.core.runtime.type.Number();
	public final Varchar2 alias = new Varchar2();
	public final Varchar2 targetClassId = new Varchar2();
	public final Varchar2 targetClassKernel = new Varchar2();
	public final Varchar2 targetClassKeyAttr = new Varchar2();
	public final Varchar2 targetClassProperties = new Varchar2();
	
	public CriteriaColumn() {}	
	
	public Varchar2 getCriteriaId() {
		return criteriaId;
	}

	public Varchar2 getQual() {
		return qual;
	}
	
	public String getQualValue() {
		return qual.getValue();
	}

	public ru.fentetec.platform.core.runtime.type.Number getPosition() {
		return position;
	}
	
	/**
	 * Reads position through Number.getIntValue, so callers get a plain int rather than the
	 * holder.
	 */
	public int getPositionValue() {
		return position.getIntValue();
	}

	public Varchar2 getDataSource() {
		return dataSource;
	}

	public String getDataSourceValue() {
		return dataSource.getValue();
	}
	
	public Varchar2 getUnvisible() {
		return unvisible;
	}

	public Varchar2 getBaseClassId() {
		return baseClassId;
	}

	public Varchar2 getReferenceId() {
		return referenceId;
	}

	public ru.fentetec.platform.core.runtime.type.Number getDataPrecision() {
		return dataPrecision;
	}

	public Varchar2 getAlias() {
		return alias;
	}
	
	public Varchar2 getTargetClassId() {
		return targetClassId;
	}
	
	public Varchar2 getTargetClassKernel() {
		return targetClassKernel;
	}
	
	/**
	 * True only when the stored value is exactly the string "1"; any other text, or a null from
	 * getValue, yields false, since "1".equals(null) is false.
	 */
	public boolean isTargetClassKernel() {
		return targetClassKernel != null && "1".equals(targetClassKernel.getValue());
	}
	
	public Varchar2 getTargetClassKeyAttr() {
		return targetClassKeyAttr;
	}
	
	public Varchar2 getTargetClassProperties() {
		return targetClassProperties;
	}
}
