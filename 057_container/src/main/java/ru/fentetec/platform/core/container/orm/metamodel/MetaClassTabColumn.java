/*
 * Describes one column of a class's table. Owner class and qualifier form its identity for equals
 * and hashCode, while the other fields are plain mapped values. MetaClass keys its own columns by
 * qualifier and reads the STATE_ID column's logging flag from here.
 */
package ru.fentetec.platform.core.container.orm.metamodel;

import java.io.Serializable;
import java.util.Objects;

import ru.fentetec.platform.core.container.orm.CoreObject;

/**
 * Колонка таблицы класса (таблица CLASS_TAB_COLUMNS), ключ - класс-владелец и квалификатор.
 */
public class MetaClassTabColumn extends CoreObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private MetaClass ownerClass;
	/**
	 * Second half of the identity. MetaClass looks up the state column under "STATE_ID".
	 */
	private String qual;
	private String columnName;
	private MetaClass selfClass;
	private String baseClassId;
	private MetaClass targetClass;
	private String editable;
	/**
	 * MetaClass.hasStateLogging treats null, blank or all-zero text as off and anything else as
	 * on, so " 01 " counts as on.
	 */
	private String logging;
	private String deleted;

	public MetaClass getOwnerClass() {
		return ownerClass;
	}

	/**
	 * Owner and qualifier feed equals and hashCode. Changing either while the column sits in a
	 * hash-based set or map leaves it unreachable there.
	 */
	public void setOwnerClass(MetaClass ownerClass) {
		this.ownerClass = ownerClass;
	}

	public String getQual() {
		return qual;
	}

	public void setQual(String qual) {
		this.qual = qual;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	/**
	 * The type of the value kept in the column.
	 */
	public MetaClass getSelfClass() {
		return selfClass;
	}

	public void setSelfClass(MetaClass selfClass) {
		this.selfClass = selfClass;
	}

	public String getBaseClassId() {
		return baseClassId;
	}

	public void setBaseClassId(String baseClassId) {
		this.baseClassId = baseClassId;
	}

	public MetaClass getTargetClass() {
		return targetClass;
	}

	public void setTargetClass(MetaClass targetClass) {
		this.targetClass = targetClass;
	}

	public String getEditable() {
		return editable;
	}

	public void setEditable(String editable) {
		this.editable = editable;
	}

	public String getLogging() {
		return logging;
	}

	public void setLogging(String logging) {
		this.logging = logging;
	}

	/**
	 * "0" for live columns.
	 */
	public String getDeleted() {
		return deleted;
	}

	public void setDeleted(String deleted) {
		this.deleted = deleted;
	}

	/**
	 * A missing owner yields a null id, so two ownerless columns with the same qualifier compare
	 * equal.
	 */
	private String getOwnerClassId() {
		return ownerClass == null ? null : ownerClass.getId();
	}

	/**
	 * Identity is the owner class id plus the qualifier, the key of CLASS_TAB_COLUMNS.
	 */
	@Override
	public boolean equals(Object obj) {
		// A null argument fails the instanceof test and returns false, while subclass instances
		// are compared by the same key.
		if (obj instanceof MetaClassTabColumn) {
			MetaClassTabColumn other = (MetaClassTabColumn) obj;
			return Objects.equals(getOwnerClassId(), other.getOwnerClassId()) && Objects.equals(qual, other.qual);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(getOwnerClassId(), qual);
	}
}
