/*
 * Holds one nested table bound to a nested-table XML element: the id of the class it was generated
 * in, its full DDL text and its columns, plus a local flag that is kept out of the XML.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Класс представляет собой вложенную таблицу
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "nested-table")
public class ClassNestedTable {
	//id класса, в котором сгенерирована вложенная таблица
	private String targetClassId;
	//Полный Ddl
	private String ddl;

	/**
	 * Bound as a columns wrapper around column elements. The list starts empty rather than null,
	 * and getColumns returns it directly, so callers add columns through it.
	 */
	@XmlElementWrapper (name = "columns")
	@XmlElement (name = "column")
	private List<ClassNestedColumn> columns = new ArrayList<>();
	/**
	 * Excluded from XML binding, so it is false after unmarshalling until setLocal is called.
	 */
	@XmlTransient
	private boolean isLocal;

	public ClassNestedTable() {
	}

	public ClassNestedTable(String classBaseId) {
		this.targetClassId = classBaseId;
	}

	/**
	 * getBaseClassId and getTargetClassId both read targetClassId, and setBaseClassId writes that
	 * same field.
	 */
	public String getBaseClassId() {
		return targetClassId;
	}

	public void setBaseClassId(String baseClassId) {
		this.targetClassId = baseClassId;
	}

	public String getDdl() {
		return ddl;
	}

	public void setDdl(String ddl) {
		this.ddl = ddl;
	}

	public List<ClassNestedColumn> getColumns() {
		return columns;
	}

	public String getTargetClassId() {
		return targetClassId;
	}

	public boolean isLocal() {
		return isLocal;
	}

	public void setLocal(boolean aLocal) {
		isLocal = aLocal;
	}
}
