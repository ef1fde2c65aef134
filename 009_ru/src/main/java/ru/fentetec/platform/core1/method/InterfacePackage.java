/*
 * Base type for interface packages identified by a string id. Its subclasses exchange
 * InterfaceParameters, process and return named values, and handle scalar, Boolean, Blob and Clob
 * values. They also request locks on entity records. The class itself only keeps the id and
 * derives the package name from it, leaving everything else to subclasses.
 */
package ru.fentetec.platform.core1.method;

import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.method.arguments.InterfaceParameters;

public abstract class InterfacePackage {
    public static final String PREF = "Z$U$";
    private String id = "";

    public InterfacePackage(String p_id) {
        setId(p_id);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * The name is the fixed prefix followed by the id, so id "X1" gives "Z$U$X1"; a null id gives
     * the prefix followed by "null".
     */
    public String getName() {
        return PREF + getId();
    }

    public abstract void set(InterfaceParameters p_params);
    public abstract InterfaceParameters get(boolean p_to_rpc);
    public abstract void process(Varchar2 p_name, Varchar2 p_value);
    public abstract void process(Varchar2 p_name, Varchar2 p_value, Varchar2 p_value2);
    public abstract Varchar2 result(Varchar2 p_name);
    public abstract Varchar2 result(Varchar2 p_name, ru.fentetec.platform.core.runtime.type.Number p_index);
    public abstract void clear();
    public abstract void clear(Varchar2 p_name);
    public abstract void requestLock(Varchar2 p_entity_id, Varchar2 p_id, ru.fentetec.platform.core.runtime.type.Boolean p_force_update, ru.fentetec.platform.core.runtime.type.Boolean p_inserting, ru.fentetec.platform.core.runtime.type.Number p_objscn, Varchar2 p_info);
    public abstract void setValue(Varchar2 p_value);
    public abstract void setBlobValue(Varchar2 p_value, Blob p_blob);
    public abstract void setClobValue(Varchar2 p_value, Clob p_clob);
    public abstract Varchar2 getValue(Varchar2 p_value);
    public abstract ru.fentetec.platform.core.runtime.type.Boolean getBooleanValue(Varchar2 p_value);
    public abstract Clob getClobValue(Varchar2 p_value);
    public abstract Blob getBlobValue(Varchar2 p_value);
}
