/*
 * Abstract compiler-side base for the core method package. The constructor only forwards the
 * package provider, and every operation is left abstract: package and procedure name building,
 * property setting, source lookup, target choice and signature building. Unlike the rest,
 * make_pack_name, set_java_source and delete_java_source carry no @Override marker.
 */
package ru.fentetec.platform.compiler.core;

import ru.fentetec.platform.core.packages.method;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.packages.util.Properties;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public abstract class Abstract_method extends method {
    private static final long serialVersionUID = 4621067499848941992L;

    public Abstract_method(CorePackageProvider packageProvider) { super(packageProvider); }

    @Override
    public abstract Varchar2 conv_pack_name(Varchar2 p_name, ru.fentetec.platform.core.runtime.type.Boolean p_base);

    /**
     * Builds from separate area, prefix and suffix parts, whereas conv_pack_name takes only a name
     * and a Boolean flag.
     */
    public abstract Varchar2 make_pack_name(Varchar2 p_name, Varchar2 p_area, Varchar2 p_prefix, Varchar2 p_suffix);

    @Override
    public abstract Varchar2 make_proc_name(Varchar2 p_name, ru.fentetec.platform.core.runtime.type.Boolean p_lower, Varchar2 p_java_suffix);

    @Override
    public abstract void set_property(Varchar2 p_name, Properties p_table, Varchar2 p_value);

    @Override
    public abstract ru.fentetec.platform.core.runtime.type.Number get_rtl_idx(ru.fentetec.platform.core.runtime.type.Number p_idx);

    @Override
    public abstract ru.fentetec.platform.core.runtime.type.Number get_user_source_line();

    @Override
    public abstract Varchar2 get_user_source(Varchar2 p_ent, Varchar2 p_type, Varchar2 p_meth, Varchar2 p_key);

    @Override
    public abstract ru.fentetec.platform.core.runtime.type.Number get_target(Varchar2 p_lang);

    @Override
    public abstract Varchar2 method_signature(Varchar2 p_name, Varchar2 p_args, Varchar2 p_meth_type, ru.fentetec.platform.core.runtime.type.Boolean p_static, ru.fentetec.platform.core.runtime.type.Boolean p_native);

    /**
     * Paired with delete_java_source below, which takes the same entity and property arguments but
     * no text or source type.
     */
    public abstract void set_java_source(Varchar2 p_ent, Varchar2 p_prop, Varchar2 p_text, Varchar2 p_src_type);

    public abstract void delete_java_source(Varchar2 p_ent, Varchar2 p_prop);
}
