/*
 * Abstract_method subclasses method and overrides a group of its operations as abstract. These
 * cover package and procedure names, properties, user source and Java source. A concrete subclass
 * must therefore supply its own body for each of them, while everything else is still inherited
 * from method. The constructor only passes the package provider up to method. No state is added
 * here.
 */
package ru.fentetec.platform.compiler.core;

import ru.fentetec.platform.core.packages.method;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.packages.util.Properties;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public abstract class Abstract_method extends method {

    /**
     * Fixed serialization version id; changing it makes previously serialized instances of
     * subclasses fail to deserialize.
     */
    private static final long serialVersionUID = 4621067499848941992L;

    /**
     * Subclasses must call this so that method receives the same package provider they were built
     * with.
     */
    public Abstract_method(CorePackageProvider packageProvider) {
        super(packageProvider);
	}

	/**
	 * Declaring an inherited method abstract forces every concrete subclass to implement it; any
	 * body method has is no longer inherited, though a subclass can still reach it through super.
	 */
	@Override public abstract Varchar2 conv_pack_name(Varchar2 p_prog, ru.fentetec.platform.core.runtime.type.Boolean p_is_cl);

	@Override public abstract Varchar2 make_pack_name(Varchar2 p_proc_name, Varchar2 p_class_id, Varchar2 p_mgn, Varchar2 p_bdy);

	@Override public abstract Varchar2 make_proc_name(Varchar2 p_proc_name, ru.fentetec.platform.core.runtime.type.Boolean p_is_cl, Varchar2 p_bdy);

	@Override public abstract void set_property(Varchar2 p_obj_type, Properties p_prop, Varchar2 p_value);

	@Override public abstract ru.fentetec.platform.core.runtime.type.Number get_rtl_idx(ru.fentetec.platform.core.runtime.type.Number p_idx);

	/**
	 * The platform Number and Boolean types are spelled out in full here because the simple name
	 * Boolean would otherwise resolve to java.lang.Boolean.
	 */
	@Override public abstract ru.fentetec.platform.core.runtime.type.Number get_user_source_line();

	@Override public abstract Varchar2 get_user_source(Varchar2 p_class_id, Varchar2 p_obj_id, Varchar2 p_obj_type, Varchar2 p_mgn);

	@Override public abstract ru.fentetec.platform.core.runtime.type.Number get_target(Varchar2 p_mgn);

	@Override public abstract Varchar2 method_signature(Varchar2 p_method_id, Varchar2 p_delim, Varchar2 p_obj_id_param_name, ru.fentetec.platform.core.runtime.type.Boolean p_simple_types, ru.fentetec.platform.core.runtime.type.Boolean p_full_class_name);

	@Override public abstract void set_java_source(Varchar2 p_owner_name, Varchar2 p_obj_name, Varchar2 p_obj_type, Varchar2 p_source);

	@Override public abstract void delete_java_source(Varchar2 p_owner_name, Varchar2 p_obj_name);
}
