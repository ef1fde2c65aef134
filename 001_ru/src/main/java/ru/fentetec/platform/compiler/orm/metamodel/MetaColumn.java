/*
 * Abstract base for metamodel columns. It holds four class identifiers and makes each subclass
 * report its database column through getDBColumn. Subclasses use the copy constructor through
 * super(other) to carry these ids across before they copy their own fields.
 */
package ru.fentetec.platform.compiler.orm.metamodel;

import java.io.Serializable;

public abstract class MetaColumn extends MetaElement implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String selfClassId;
	private String baseClassId;
	private String targetClassId;
	private String classId;
	
	public MetaColumn() {	
	}
	/**
	 * Copies only the four class id fields declared here.
	 */
	public MetaColumn(MetaColumn other) {
		this.baseClassId = other.baseClassId;				
		this.selfClassId = other.selfClassId;	
		this.targetClassId = other.targetClassId;
		this.classId = other.classId;		
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	public String getClassId() {
		return this.classId;
	}
	
	public void setSelfClassId(String selfClassId) {
		this.selfClassId = selfClassId;
	}
	
	public String getSelfClassId() {
		return this.selfClassId;
	}

	public void setBaseClassId(String baseClassId) {
		this.baseClassId = baseClassId;
	}	
	
	public String getBaseClassId() {
		return this.baseClassId;
	}
	
	public void setTargetClassId(String targetClassId) {
		this.targetClassId = targetClassId;
	}	
	
	public String getTargetClassId() {
		return this.targetClassId;
	}
	
	/**
	 * Returns "[classId]", or "" when classId is null or empty; subclasses such as
	 * MetaClassTabColumn may replace this label.
	 */
	public String toString() {	
		String s = "";
        if (this.classId != null && this.classId.length() > 0) {
			s += "["+this.classId+"]";
		}		
		return s;
	}
	
	public abstract String getDBColumn();
}
