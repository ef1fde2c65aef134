package ru.fentetec.platform.core.dao.trigger;

import java.lang.reflect.Field;

/**
 * A mapped field of an entity as triggers see it: the field, its value in the database and in the
 * entity, its qualifier and property name, the class ids from the mapping's meta attributes, and
 * the object that holds the field (the component, for a field of a component).
 */
public class FieldInfo {

	private final Field field;
	private final Object oldValue;
	private final Object newValue;
	private final String qual;
	private final String propName;
	private final String baseClassId;
	private final String selfClassId;
	private final String targetClassId;
	private final Object owner;

	public FieldInfo(Field field, Object oldValue, Object newValue, String qual, String propName, String baseClassId,
			String selfClassId, String targetClassId, Object owner) {
		this.field = field;
		this.oldValue = oldValue;
		this.newValue = newValue;
		this.qual = qual;
		this.propName = propName;
		this.baseClassId = baseClassId;
		this.selfClassId = selfClassId;
		this.targetClassId = targetClassId;
		this.owner = owner;
	}

	public Field getField() {
		return field;
	}

	public Object getOldValue() {
		return oldValue;
	}

	public Object getNewValue() {
		return newValue;
	}

	public String getQual() {
		return qual;
	}

	public String getPropName() {
		return propName;
	}

	public String getBaseClassId() {
		return baseClassId;
	}

	public String getSelfClassId() {
		return selfClassId;
	}

	public String getTargetClassId() {
		return targetClassId;
	}

	public Object getOwner() {
		return owner;
	}

}
