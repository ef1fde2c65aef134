/*
 * Describes one field of a record type as a metamodel column, adding a qualifier, field name,
 * flags and position to what MetaColumn holds. The field name doubles as the database column name
 * through getDBColumn, and toString renders the pair as "[qual] field".
 */
package ru.fentetec.platform.compiler.orm.metamodel;

import java.io.Serializable;

/**
 * Описание полей.
 *
 */
public class MetaClassRecFields extends MetaColumn implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String qual;
	private String field;
	private String flags;
	private Integer position;

	public MetaClassRecFields() {
	}

	/**
	 * Copies the inherited column data through MetaColumn's copy constructor, then this class's
	 * four fields.
	 */
	public MetaClassRecFields(MetaClassRecFields metaClassRecFields) {
		super(metaClassRecFields);
		this.position= metaClassRecFields.position;
		this.qual = metaClassRecFields.qual;
		this.field = metaClassRecFields.field;
		this.flags = metaClassRecFields.flags;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	public Integer getPosition() {
		return position;
	}

	public void setQual(String qual) {
		this.qual = qual;
	}

	public String getQual() {
		return qual;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getField() {
		return field;
	}

	public void setFlags(String flags) {
		this.flags = flags;
	}

	public String getFlags() {
		return flags;
	}

	@Override
	public String toString() {
		String s = "";
		if (qual != null  &&  qual.length() > 0) {
			s += "[" + qual + "]";
		}
		if (field != null  &&  field.length() > 0) {
			s += (s.length() > 0 ? " " : "") + field;
		}
		return s;
	}

	/**
	 * The field value serves as the database column name, so a null field gives null.
	 */
	@Override
	public String getDBColumn() {
		return getField();
	}

}
