/*
 * Holds one criteria record as a set of Varchar2 fields plus a collection of CriteriaColumn rows;
 * each getter returns the field's own object rather than a copy, so callers fill or read values
 * through it.
 */
package ru.fentetec.platform.compiler.java;

import java.util.ArrayList;
import java.util.Collection;

import ru.fentetec.platform.core.runtime.type.Varchar2;

class Criteria {
	public final Varchar2 id = new Varchar2();
	public final Varchar2 classId = new Varchar2();
	public final Varchar2 shortName = new Varchar2();
	public final Varchar2 flags = new Varchar2();
	public final Varchar2 properties = new Varchar2();
	public final Varchar2 nestedQual = new Varchar2();
	public final Varchar2 hierarchyAttr = new Varchar2();
	
	/**
	 * Starts as an empty ArrayList; getColumns returns this same collection, so adding to the
	 * result changes this criteria, and setColumns replaces it outright, null included.
	 */
	private Collection<CriteriaColumn> columns = new ArrayList<CriteriaColumn>();
	
	public Criteria() {
	}

	public Varchar2 getId() {
		return id;
	}

	public Varchar2 getClassId() {
		return classId;
	}
	
	public Varchar2 getShortName() {
		return shortName;
	}
	
	public Varchar2 getFlags() {
		return flags;
	}
	
	public Varchar2 getProperties() {
		return properties;
	}
	
	public Varchar2 getNestedQual() {
		return nestedQual;
	}

	public Varchar2 getHierarchyAttr() {
		return hierarchyAttr;
	}

	public Collection<CriteriaColumn> getColumns() {
		return columns;
	}

	public void setColumns(Collection<CriteriaColumn> columns) {
		this.columns = columns;
	}
}
