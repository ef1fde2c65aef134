/*
 * Mutable holder for one column description: alias, name, qualifier, type and an invisible flag.
 * It has no constructor or checks, so the strings stay null and invisible stays false until a
 * setter runs.
 */
package ru.fentetec.platform.useradmin.orm.repository.rest.model;

public class Column {
	String alias;
	String name;
	String qualifier;
	String type;
	boolean invisible;
	public String getAlias() {
		return alias;
	}
	public String getName() {
		return name;
	}
	public String getQualifier() {
		return qualifier;
	}
	public String getType() {
		return type;
	}
	public boolean isInvisible() {
		return invisible;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setQualifier(String qualifier) {
		this.qualifier = qualifier;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setInvisible(boolean invisible) {
		this.invisible = invisible;
	}
}
