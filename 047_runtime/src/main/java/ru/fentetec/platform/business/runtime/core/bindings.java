package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.core.util.DbPackageCall;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Values of object attributes for the form bindings, read by the bindings package of the
 * database on Oracle and by the value manager elsewhere.
 */
public class bindings extends Package {

    private static final long serialVersionUID = 1L;

    /**
     * The value of qualifier p_qual of object p_object_id of class p_class_id, as text.
     */
    public Varchar2 attr_value_ext(Varchar2 p_object_id, Varchar2 p_qual, Varchar2 p_class_id) {
        if (DbPackageCall.oracle()) {
            return DbPackageCall.call("begin ? := bindings.attr_value_ext(?, ?, ?); end;", new Varchar2(), p_object_id, p_qual, p_class_id);
        }
        return value(p_object_id, p_qual, p_class_id);
    }

    /**
     * Like attr_value_ext, with the data line p_dataline of a collection attribute.
     */
    public Varchar2 get_value_ext(Varchar2 p_object_id, Varchar2 p_qual, Varchar2 p_dataline, Varchar2 p_class_id) {
        if (DbPackageCall.oracle()) {
            return DbPackageCall.call("begin ? := bindings.get_value_ext(?, ?, ?, ?); end;", new Varchar2(), p_object_id, p_qual,
                    p_dataline, p_class_id);
        }
        // the objects are Java objects here: the qualifier is read on the object of the class
        return value(p_object_id, p_qual, p_class_id);
    }

    /**
     * The value read by the value manager on the object; null when the object does not exist.
     */
    private static Varchar2 value(Varchar2 p_object_id, Varchar2 p_qual, Varchar2 p_class_id) {
        Object obj = p_object_id.isNull_booleanValue() ? null : valmgr.getObject(p_object_id, p_class_id);
        return obj == null ? Null.toVarchar2() : valmgr.get_value(obj, p_qual, p_class_id);
    }

    @Override
    public void initialize() {
    }
}
