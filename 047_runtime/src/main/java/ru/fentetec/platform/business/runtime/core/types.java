package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.core.util.DbPackageCall;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Qualifiers of class attributes (names, references, properties), resolved by the types package
 * of the database.
 */
public class types extends Package {

    private static final long serialVersionUID = 1L;

    /**
     * The name of qualifier p_qual of the data line (class) p_dataline_id.
     */
    public static Varchar2 qual_name(Varchar2 p_dataline_id, Varchar2 p_qual) {
        return DbPackageCall.call("begin ? := types.qual_name(?, ?); end;", new Varchar2(), p_dataline_id, p_qual);
    }

    /**
     * Checks that qualifier p_qual of class p_class_id is a reference; its class goes to
     * p_ref_class_id and the position of the reference part of the qualifier to p_ref_pos.
     */
    public static void qual_reference_check(Varchar2 p_method_id, Varchar2 p_class_id, Varchar2 p_qual, Varchar2 p_ref_class_id,
            Number p_ref_pos) {
        DbPackageCall.exec("begin types.qual_reference_check(?, ?, ?, ?, ?); end;", p_method_id, p_class_id, p_qual,
                DbPackageCall.inOut(p_ref_class_id), DbPackageCall.inOut(p_ref_pos));
    }

    /**
     * The properties of qualifier p_qual of class p_class_id; the class, base class, target class
     * and name of its element go to the out parameters.
     */
    public static void qualprop_ext(Varchar2 p_method_id, Varchar2 p_class_id, Varchar2 p_qual, Varchar2 p_elem_class,
            Varchar2 p_elem_base_class, Varchar2 p_elem_target_class, Varchar2 p_elem_name, Varchar2 p_separator) {
        DbPackageCall.exec("begin types.qualprop_ext(?, ?, ?, ?, ?, ?, ?, ?); end;", p_method_id, p_class_id, p_qual,
                DbPackageCall.inOut(p_elem_class), DbPackageCall.inOut(p_elem_base_class), DbPackageCall.inOut(p_elem_target_class),
                DbPackageCall.inOut(p_elem_name), p_separator);
    }

    @Override
    public void initialize() {
    }
}
