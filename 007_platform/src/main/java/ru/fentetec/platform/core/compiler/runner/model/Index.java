/*
 * Holds one index definition as read from or written to XML through JAXB field access, with
 * "index" as the root element. Columns and properties are stored inside the wrapper elements
 * "columns" and "properties". The nested TypeIndex enum turns a numeric database code into an
 * index type, yielding null for bad input.
 */
package ru.fentetec.platform.core.compiler.runner.model;

import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "index")
public class Index extends AMetaObject {

	private String classId;
	private String name;
	private TypeIndex type;
	private String uniqueness;
	private String qual;

	@XmlElementWrapper(name = "columns")
	@XmlElement(name = "column")
	private Collection<IndexColumn> columns;

	@XmlElementWrapper(name = "properties")
	@XmlElement(name = "property")
	private Collection<IndexProperty> properties;

	public enum TypeIndex {
		LOCAL, PRIMARY, GLOBAL;
		
		/**
		 * Maps a code by ordinal: "0" is LOCAL, "1" is PRIMARY, "2" is GLOBAL.
		 */
		public static TypeIndex getTypeIndex(String dbValue) {
			try {
				int ordinal = Integer.parseInt(dbValue);
				// Out-of-range codes such as "3" or "-1" give null rather than throwing.
				if (ordinal < 0 || ordinal >= values().length) {
					return null;
				}
				return values()[ordinal];
			} catch (Exception e) {
				return null;
			}
		}
	} 
	
	/**
	 * No-argument constructor used by JAXB when unmarshalling.
	 */
	public Index(){}
	
	public Index(String classId, String name, TypeIndex type, String uniqueness, String qual){
		super();
		this.classId = classId;
		this.name = name;
		this.type = type;
		this.uniqueness = uniqueness;
		this.qual = qual;
	}
	
	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getUniqueness() {
		return uniqueness;
	}

	public void setUniqueness(String uniqueness) {
		this.uniqueness = uniqueness;
	}

	public String getQual() {
		return qual;
	}

	public void setQual(String qual) {
		this.qual = qual;
	}

	public Collection<IndexColumn> getColumns() {
		return columns;
	}

	public void setColumns(Collection<IndexColumn> columns) {
		this.columns = columns;
	}

	public TypeIndex getType() {
		return type;
	}

	public void setType(TypeIndex type) {
		this.type = type;
	}

	@Override
	public String getFilenameExtension() {
		// Suffix used for files holding an index, as in "name.idx.xml".
		return ".idx.xml";
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}
	
	public Collection<IndexProperty> getProperties() {
		return properties;
	}
	
	public void setProperties(Collection<IndexProperty> properties) {
		this.properties = properties;
	}
}
