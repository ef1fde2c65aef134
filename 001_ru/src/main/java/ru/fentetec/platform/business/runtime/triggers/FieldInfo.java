/*
 * Holds one field change captured by reflection: the Field, its old and new values, the owning
 * object and the qual, property name and the base, self and target class ids. All values are set
 * once in the constructor and are exposed only through getters, with no setters.
 */
package ru.fentetec.platform.business.runtime.triggers;

import java.lang.reflect.Field;

public class FieldInfo {

    private Field field;
    private Object oldValue;
    private Object newValue;
    private String qual;
    private String propName;
    private String baseClassId;
    private String selfClassId;
    private String targetClassId;
    private Object owner;

    /**
     * Stores every argument as given, with no null checks or copying, so callers must pass values
     * that stay valid while the holder is in use.
     */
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
