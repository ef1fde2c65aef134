/*
 * Describes one indexed column for JAXB, written in the order sqlQual, position, descending,
 * properties. The constructor takes a raw one-letter sort code and stores two things from it: the
 * ASC/DESC direction and the isPlPlus flag, which is kept out of the XML.
 */
package ru.fentetec.platform.core.compiler.runner.model;

import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "sqlQual", "position", "descending", "properties" })
public class IndexColumn {

	@XmlElement(name = "sqlQual")
	private String sqlQual;

	@XmlElement(name = "position")
	private long position;

	@XmlElement(name = "descending")
	private String descending;

	@XmlElementWrapper(name = "properties")
	@XmlElement(name = "property")
	private Collection<IndexProperty> properties;

	// Not written to XML, so after unmarshalling it keeps the default false.
	@XmlTransient
	private boolean isPlPlus;

	// Private constructor for JAXB; code creates columns through the public one.
	private IndexColumn() {
	}

	public IndexColumn(long position, String sqlQual, String descending) {
		this.position = position;
		this.sqlQual = sqlQual;
		// Both derived fields read the raw code before it is replaced by ASC or DESC.
		this.isPlPlus = isPlPlus(descending);
		this.descending = convertDescending(descending);
	}

	public long getPosition() {
		return position;
	}

	public void setPosition(long position) {
		this.position = position;
	}

	public String getSqlQual() {
		return sqlQual;
	}

	public void setSqlQual(String sqlQual) {
		this.sqlQual = sqlQual;
	}

	public String getDescending() {
		return descending;
	}

	private String convertDescending(String descending) {
		// null, "A", "E" and "S" give ASC; any other code, e.g. "D" or "X", gives DESC.
		return descending == null || descending.equals("A") || descending.equals("E") || descending.equals("S") ? "ASC" : "DESC";
	}

	private boolean isPlPlus(String descending) {
		// Only null, "A" and "D" count as plain, so "E" gives ASC with the flag true and "X" gives
		// DESC with the flag true.
		return !(descending == null || descending.equals("A") || descending.equals("D"));
	}

	public boolean isPlPlus() {
		return isPlPlus;
	}

	public Collection<IndexProperty> getProperties() {
		return properties;
	}

	public void setProperties(Collection<IndexProperty> properties) {
		this.properties = properties;
	}
}
