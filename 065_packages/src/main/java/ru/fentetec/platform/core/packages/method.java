/*
 * Kernel package for methods. Its constants fix the numeric text types stored for a method and the
 * prefixes and suffixes used to build names of generated packages and procedures. Only
 * extract_property has a body here; it hands the whole job to Properties.extractProperty. Every
 * other operation throws NotImplemented with the runtime class name, so a call works only where a
 * subclass overrides it.
 */
package ru.fentetec.platform.core.packages;

import ru.fentetec.platform.core.packages.util.CorePackage;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.packages.util.Properties;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Kernel operations on methods: package and procedure names, sources and properties. The
 * implementations are the compiler-side method packages.
 */
public class method extends CorePackage {

    /**
     * A fixed serialVersionUID keeps serialized instances readable for as long as the value is
     * unchanged.
     */
    private static final long serialVersionUID = 6520817153425208830L;

    /* Text types of a method (METHODS.TEXT_TYPE, low two bits). */
    public static final ru.fentetec.platform.core.runtime.type.Number PLSQL_TEXT = new ru.fentetec.platform.core.runtime.type.Number(0);
    /**
     * The type is taken from the low two bits, so a stored TEXT_TYPE of 6 gives 6 & 3 = 2, which
     * is JAVA_TEXT. The value 3 has no constant here.
     */
    public static final ru.fentetec.platform.core.runtime.type.Number PLPLUS_TEXT = new ru.fentetec.platform.core.runtime.type.Number(1);
    public static final ru.fentetec.platform.core.runtime.type.Number JAVA_TEXT = new ru.fentetec.platform.core.runtime.type.Number(2);

    /**
     * Prefix of a method's package name (the package of class ACC, method SHORT is
     * Z$ACC_SHORT); an archived method's package has ARCH_PREFIX instead.
     */
    public static final Varchar2 PACK_PREFIX = new Varchar2("Z$");
    /**
     * Both prefixes are two characters long, so swapping one for the other keeps the name length:
     * Z$ACC_SHORT becomes A$ACC_SHORT.
     */
    public static final Varchar2 ARCH_PREFIX = new Varchar2("A$");

    /**
     * Suffixes of the two procedures of a method: SHORT_EXECUTE and SHORT_VALIDATE.
     */
    public static final Varchar2 EXECUTE_SECTION = new Varchar2("EXECUTE");
    public static final Varchar2 VALIDATE_SECTION = new Varchar2("VALIDATE");

    /**
     * The provider goes to CorePackage, through which core packages reach one another (rtl, for
     * instance, via CorePackageProvider.rtl()).
     */
    public method(CorePackageProvider packageProvider) {
        super(packageProvider);
    }

    /**
     * The value of property p_name in a "|NAME value|..." string (see Properties.extractProperty).
     */
    public Varchar2 extract_property(Varchar2 p_properties, Varchar2 p_name) {
        // Nothing is done here beyond the delegation. For "|OWNER X|TYPE Y|" and the name TYPE,
        // the documented format yields Y.
        return Properties.extractProperty(p_properties, p_name);
    }

    public Varchar2 conv_pack_name(Varchar2 p_prog, ru.fentetec.platform.core.runtime.type.Boolean p_is_cl) {
        // getClass().getName() puts the runtime class into the message, so a subclass that
        // inherits this method without overriding it is named in the exception.
        throw new NotImplemented(getClass().getName());
    }

    public Varchar2 make_pack_name(Varchar2 p_proc_name, Varchar2 p_class_id, Varchar2 p_mgn, Varchar2 p_bdy) {
        throw new NotImplemented(getClass().getName());
    }

    public Varchar2 make_proc_name(Varchar2 p_proc_name, ru.fentetec.platform.core.runtime.type.Boolean p_is_cl, Varchar2 p_bdy) {
        throw new NotImplemented(getClass().getName());
    }

    public void set_property(Varchar2 p_obj_type, Properties p_prop, Varchar2 p_value) {
        throw new NotImplemented(getClass().getName());
    }

    public ru.fentetec.platform.core.runtime.type.Number get_rtl_idx(ru.fentetec.platform.core.runtime.type.Number p_idx) {
        throw new NotImplemented(getClass().getName());
    }

    public ru.fentetec.platform.core.runtime.type.Number get_user_source_line() {
        throw new NotImplemented(getClass().getName());
    }

    public Varchar2 get_user_source(Varchar2 p_class_id, Varchar2 p_obj_id, Varchar2 p_obj_type, Varchar2 p_mgn) {
        throw new NotImplemented(getClass().getName());
    }

    public ru.fentetec.platform.core.runtime.type.Number get_target(Varchar2 p_mgn) {
        throw new NotImplemented(getClass().getName());
    }

    public Varchar2 method_signature(Varchar2 p_method_id, Varchar2 p_delim, Varchar2 p_obj_id_param_name,
                                     ru.fentetec.platform.core.runtime.type.Boolean p_simple_types,
                                     ru.fentetec.platform.core.runtime.type.Boolean p_full_class_name) {
        throw new NotImplemented(getClass().getName());
    }

    public void set_java_source(Varchar2 p_owner_name, Varchar2 p_obj_name, Varchar2 p_obj_type, Varchar2 p_source) {
        throw new NotImplemented(getClass().getName());
    }

    public void delete_java_source(Varchar2 p_owner_name, Varchar2 p_obj_name) {
        throw new NotImplemented(getClass().getName());
    }
}
